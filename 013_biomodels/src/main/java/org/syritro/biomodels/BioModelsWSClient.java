package org.syritro.biomodels;

/**
 * The BioModels web-service client under the name the dialog uses in this package.
 */
public class BioModelsWSClient extends uk.ac.ebi.biomodels.ws.BioModelsWSClient {

	public BioModelsWSClient() {
		super();
	}
}
