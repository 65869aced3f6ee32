package org.syritro.database.mirdip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the mirDIP HTTP service. Each search posts a form to the service and returns the HTTP
 * status (200 when the search worked); getResuls then gives the reply: the tab-separated result
 * table, header line first (MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS or
 * BIDIRECTIONAL_RESULT_COLUMNS). The service address is the bundle preference MIRDIP_URL.
 */
public class mirDIP_Http {

	public static final String MIRDIP_URL = "MIRDIP_URL";
	/**
	 * Ends with "/" because the search paths are appended directly.
	 */
	public static final String DEFAULT_MIRDIP_URL = "http://ophid.utoronto.ca/mirDIP/";

	static final String UNIDIRECTIONAL = "Http_U";
	static final String BIDIRECTIONAL = "Http_B";

	/**
	 * Status given when the service cannot be reached or read.
	 */
	public static final int NO_RESPONSE = -1;

	private String results = null;

	/**
	 * Genes and microRNAs of one search. Symbols come as "a, b, c" (or "[a, b, c]"),
	 * minimumScore is a score class name, e.g. "Very High".
	 */
	public int unidirectionalSearchOnGenes(String geneSymbols, String minimumScore) {
		return post(UNIDIRECTIONAL, "genesymbol", geneSymbols, "microrna", "", "scoreClass", minimumScore);
	}

	public int unidirectionalSearchOnMicroRNAs(String microRNAs, String minimumScore) {
		return post(UNIDIRECTIONAL, "genesymbol", "", "microrna", microRNAs, "scoreClass", minimumScore);
	}

	/**
	 * sources is the list of source names ("[a, b]"); occurrences the number of them a pair must
	 * be found in.
	 */
	public int bidirectionalSearch(String geneSymbols, String microRNAs, String minimumScore, String sources, int occurrences) {
		return post(BIDIRECTIONAL, "genesymbol", geneSymbols, "microrna", microRNAs, "scoreClass", minimumScore,
				"dbOccurrences", String.valueOf(occurrences), "sources", sources);
	}

	/**
	 * The reply of the last search that answered, or null.
	 */
	public String getResuls() {
		return results;
	}

	private int post(String path, String... form) {
		results = null;
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < form.length; i += 2) {
				if (i > 0)
					body.append('&');
				body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			URL url = new URL(Activator.preferences.get(MIRDIP_URL, DEFAULT_MIRDIP_URL) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				try (InputStream in = connection.getInputStream()) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
						bytes.write(buffer, 0, n);
					}
					results = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
				}
			}
			connection.disconnect();
			return responseCode;
		} catch (IOException e) {
			e.printStackTrace();
			return NO_RESPONSE;
		}
	}
}
