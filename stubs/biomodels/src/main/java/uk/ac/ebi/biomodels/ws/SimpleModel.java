// Stand-in for the BioModels web-service client (no registry serves it): a model's metadata.
package uk.ac.ebi.biomodels.ws;

import java.util.List;

/**
 * Metadata of one model, as listed in the client's models.tsv.
 */
public class SimpleModel {

	private final String id;
	private final String name;
	private final List<String> authors;
	private final List<String> encoders;
	private final String lastModificationDateStr;
	private final String publicationId;
	private final String submissionId;

	public SimpleModel(String id, String name, List<String> authors, List<String> encoders, String lastModificationDateStr,
			String publicationId, String submissionId) {
		this.id = id;
		this.name = name;
		this.authors = authors;
		this.encoders = encoders;
		this.lastModificationDateStr = lastModificationDateStr;
		this.publicationId = publicationId;
		this.submissionId = submissionId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public List<String> getEncoders() {
		return encoders;
	}

	public String getLastModificationDateStr() {
		return lastModificationDateStr;
	}

	public String getPublicationId() {
		return publicationId;
	}

	public String getSubmissionId() {
		return submissionId;
	}
}
