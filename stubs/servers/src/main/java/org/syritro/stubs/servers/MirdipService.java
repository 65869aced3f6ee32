// Stand-in for the mirDIP web service (016's MIRDIP_URL): the unidirectional and bidirectional searches over mirdip.tsv.
package org.syritro.stubs.servers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves form POSTs under PATH (fields genesymbol, microrna: "a, b" or "[a, b]"; scoreClass: the minimum score
 * class, "Very High", "High", "Medium" or "Low"), answering the result table, header line first:
 * <ul>
 * <li>Http_U - the rows of the given genes, or else of the given microRNAs, whose score class is at least the
 * minimum, in mirDIP's unidirectional columns;</li>
 * <li>Http_B - with sources ("[a, b]") and dbOccurrences (n): the pairs of a given gene and a given microRNA at
 * least the minimum class that are found in at least n of the given sources, one line per pair and given source
 * that has it, in mirDIP's bidirectional columns.</li>
 * </ul>
 * An unknown score class is answered with status 400.
 */
public class MirdipService implements HttpHandler {

	public static final String PATH = "/mirDIP/";

	/** strongest first */
	static final List<String> SCORE_CLASSES = Arrays.asList("Very High", "High", "Medium", "Low");

	static final String UNIDIRECTIONAL_HEADER = "Gene Symbol\tUniprot\tPseudogene\tMicroRNA\tIntegrated Score\tNumber of Sources\tScore Class\tSources";
	static final String BIDIRECTIONAL_HEADER = "Gene Symbol\tUniprot\tPseudogene\tMicroRNA\tOriginal Gene Symbol\tOriginal MicroRNA\tRank\tSource\tConfidence score\tConfidence class";

	static final int GENE = 0, UNIPROT = 1, PSEUDOGENE = 2, MICRORNA = 3, SCORE = 4, SCORE_CLASS = 6, SOURCES = 7;

	final List<String[]> pairs = StandIn.rows("mirdip.tsv");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> form = StandIn.form(StandIn.body(exchange));
		int minimum = SCORE_CLASSES.indexOf(form.get("scoreClass"));
		if (!"POST".equals(exchange.getRequestMethod()) || !(path.equals("Http_U") || path.equals("Http_B"))) {
			StandIn.reply(exchange, 404, "Not found: " + path + "\n");
		} else if (minimum < 0) {
			StandIn.reply(exchange, 400, "Unknown score class: " + form.get("scoreClass") + "\n");
		} else if (path.equals("Http_U")) {
			StandIn.reply(exchange, 200, unidirectional(StandIn.items(form.get("genesymbol")), StandIn.items(form.get("microrna")), minimum));
		} else {
			int occurrences = Integer.parseInt(form.getOrDefault("dbOccurrences", "1"));
			StandIn.reply(exchange, 200, bidirectional(StandIn.items(form.get("genesymbol")), StandIn.items(form.get("microrna")), minimum,
					StandIn.items(form.get("sources")), occurrences));
		}
	}

	/** true when the pair's score class is the minimum or stronger */
	boolean atLeast(String[] pair, int minimum) {
		int scoreClass = SCORE_CLASSES.indexOf(pair[SCORE_CLASS]);
		return scoreClass >= 0 && scoreClass <= minimum;
	}

	String unidirectional(Set<String> genes, Set<String> microRNAs, int minimum) {
		StringBuilder out = new StringBuilder(UNIDIRECTIONAL_HEADER).append('\n');
		for (String[] pair : pairs) {
			boolean asked = genes.isEmpty() ? microRNAs.contains(pair[MICRORNA]) : genes.contains(pair[GENE]);
			if (asked && atLeast(pair, minimum))
				out.append(String.join("\t", pair)).append('\n');
		}
		return out.toString();
	}

	String bidirectional(Set<String> genes, Set<String> microRNAs, int minimum, Set<String> sources, int occurrences) {
		StringBuilder out = new StringBuilder(BIDIRECTIONAL_HEADER).append('\n');
		for (String[] pair : pairs) {
			if (!genes.contains(pair[GENE]) || !microRNAs.contains(pair[MICRORNA]) || !atLeast(pair, minimum))
				continue;
			List<String> pairSources = new ArrayList<String>(StandIn.items(pair[SOURCES]));
			List<String> found = new ArrayList<String>(pairSources);
			found.retainAll(sources);
			if (found.size() < occurrences)
				continue;
			for (String source : found) {
				out.append(String.join("\t", pair[GENE], pair[UNIPROT], pair[PSEUDOGENE], pair[MICRORNA], pair[GENE], pair[MICRORNA],
						String.valueOf(pairSources.indexOf(source) + 1), source, pair[SCORE], pair[SCORE_CLASS])).append('\n');
			}
		}
		return out.toString();
	}
}
