// Stand-in for the BioModels web-service client (no registry serves it): searches the few SBML models shipped in this jar.
package uk.ac.ebi.biomodels.ws;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Answers the client's searches from models.tsv (after a header, one model a line: id, curated, name, authors,
 * encoders, modified, publication id, submission id, publication title, then the taxonomy, ChEBI,
 * GO and UniProt annotations as "id=text" items separated by ";"), and returns the SBML files
 * models/&lt;id&gt;.xml shipped beside it. Searches give the matching model ids, in file order (empty
 * when none match): "...Id" searches match an annotation id exactly, the others a part of its
 * text, case-insensitively.
 */
public class BioModelsWSClient {

	static final int ID = 0, CURATED = 1, NAME = 2, AUTHORS = 3, ENCODERS = 4, MODIFIED = 5, PUBLICATION_ID = 6,
			SUBMISSION_ID = 7, PUBLICATION = 8, TAXONOMY = 9, CHEBI = 10, GO = 11, UNIPROT = 12;

	private Map<String, String[]> models;

	public BioModelsWSClient() {
	}

	private Map<String, String[]> models() throws BioModelsWSException {
		if (models == null) {
			Map<String, String[]> read = new LinkedHashMap<String, String[]>();
			String[] lines = resource("models.tsv").split("\r?\n");
			// Lines starting with "#" are comments; the first other line is the header.
			boolean header = true;
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().isEmpty() || lines[i].startsWith("#"))
					continue;
				if (header) {
					header = false;
					continue;
				}
				String[] columns = Arrays.copyOf(lines[i].split("\t", -1), UNIPROT + 1);
				read.put(columns[ID], columns);
			}
			models = read;
		}
		return models;
	}

	private String resource(String name) throws BioModelsWSException {
		try (InputStream in = BioModelsWSClient.class.getResourceAsStream(name)) {
			if (in == null)
				throw new BioModelsWSException("No such resource: " + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new BioModelsWSException("Cannot read " + name, e);
		}
	}

	private String[] select(Predicate<String[]> test) throws BioModelsWSException {
		List<String> ids = new ArrayList<String>();
		for (String[] model : models().values()) {
			if (test.test(model))
				ids.add(model[ID]);
		}
		return ids.toArray(new String[0]);
	}

	private static List<String> list(String column) {
		List<String> out = new ArrayList<String>();
		if (column != null)
			for (String item : column.split(";"))
				if (!item.trim().isEmpty())
					out.add(item.trim());
		return out;
	}

	/** true when an "id=text" item of the column has that id */
	private static boolean hasId(String column, String id) {
		for (String item : list(column))
			if (item.split("=", 2)[0].equalsIgnoreCase(id.trim()))
				return true;
		return false;
	}

	private static boolean contains(String column, String text) {
		String query = text.trim().toLowerCase(Locale.ROOT);
		return !query.isEmpty() && column != null && column.toLowerCase(Locale.ROOT).contains(query);
	}

	/** true when the text of an "id=text" item of the column contains the query */
	private static boolean hasText(String column, String text) {
		for (String item : list(column)) {
			String[] pair = item.split("=", 2);
			if (pair.length == 2 && contains(pair[1], text))
				return true;
		}
		return false;
	}

	public String[] getAllModelsId() throws BioModelsWSException {
		return select(m -> true);
	}

	public String[] getAllCuratedModelsId() throws BioModelsWSException {
		return select(m -> Boolean.parseBoolean(m[CURATED]));
	}

	public String[] getAllNonCuratedModelsId() throws BioModelsWSException {
		return select(m -> !Boolean.parseBoolean(m[CURATED]));
	}

	public String[] getModelsIdByChEBIId(String id) throws BioModelsWSException {
		return select(m -> hasId(m[CHEBI], id));
	}

	public String[] getModelsIdByChEBI(String text) throws BioModelsWSException {
		return select(m -> hasText(m[CHEBI], text));
	}

	public String[] getModelsIdByGOId(String id) throws BioModelsWSException {
		return select(m -> hasId(m[GO], id));
	}

	public String[] getModelsIdByGO(String text) throws BioModelsWSException {
		return select(m -> hasText(m[GO], text));
	}

	public String[] getModelsIdByName(String text) throws BioModelsWSException {
		return select(m -> contains(m[NAME], text));
	}

	public String[] getModelsIdByPerson(String text) throws BioModelsWSException {
		return select(m -> contains(m[AUTHORS], text) || contains(m[ENCODERS], text));
	}

	public String[] getModelsIdByPublication(String text) throws BioModelsWSException {
		return select(m -> contains(m[PUBLICATION], text) || text.trim().equals(m[PUBLICATION_ID]));
	}

	public String[] getModelsIdByTaxonomyId(String id) throws BioModelsWSException {
		return select(m -> hasId(m[TAXONOMY], id));
	}

	public String[] getModelsIdByTaxonomy(String text) throws BioModelsWSException {
		return select(m -> hasText(m[TAXONOMY], text));
	}

	public String[] getModelsIdByUniprotId(String id) throws BioModelsWSException {
		return select(m -> hasId(m[UNIPROT], id));
	}

	public String[] getModelsIdByUniprot(String text) throws BioModelsWSException {
		return select(m -> hasText(m[UNIPROT], text));
	}

	/** models annotated with any of the ids */
	public String[] getModelsIdByUniprotIds(String[] ids) throws BioModelsWSException {
		return select(m -> {
			for (String id : ids)
				if (!id.trim().isEmpty() && hasId(m[UNIPROT], id))
					return true;
			return false;
		});
	}

	/** the model's metadata, or null for an unknown id */
	public SimpleModel getSimpleModelById(String id) throws BioModelsWSException {
		String[] m = models().get(id);
		if (m == null)
			return null;
		return new SimpleModel(m[ID], m[NAME], list(m[AUTHORS]), list(m[ENCODERS]), m[MODIFIED], m[PUBLICATION_ID], m[SUBMISSION_ID]);
	}

	/** the model's SBML document */
	public String getModelSBMLById(String id) throws BioModelsWSException {
		if (!models().containsKey(id))
			throw new BioModelsWSException("Unknown model: " + id);
		return resource("models/" + id + ".xml");
	}
}
