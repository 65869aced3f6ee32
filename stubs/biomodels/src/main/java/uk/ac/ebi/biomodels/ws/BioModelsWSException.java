// Stand-in for the BioModels web-service client (no registry serves it): the error its calls throw.
package uk.ac.ebi.biomodels.ws;

/**
 * Thrown when a model is unknown or the shipped models cannot be read.
 */
public class BioModelsWSException extends Exception {

	private static final long serialVersionUID = 1L;

	public BioModelsWSException(String message) {
		super(message);
	}

	public BioModelsWSException(String message, Throwable cause) {
		super(message, cause);
	}
}
