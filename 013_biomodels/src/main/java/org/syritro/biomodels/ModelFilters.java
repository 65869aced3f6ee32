package org.syritro.biomodels;

/**
 * Search categories of the BioModels dialog, in combo box order. Categories from CHEBI_ID on take
 * the dialog's filter text as their query.
 */
public enum ModelFilters {
	PUBLISHED("All published models"),
	CURATED("Curated models"),
	NON_CURATED("Non-curated models"),
	CHEBI_ID("ChEBI ID"),
	CHEBI_TEXT("ChEBI text"),
	GO_ID("GO ID"),
	GO_TEXT("GO text"),
	MODEL_NAME("Model name"),
	PERSON_NAME("Person name"),
	PUBLICATION_TEXT("Publication"),
	TAXONOMY_ID("Taxonomy ID"),
	TAXONOMY_TEXT("Taxonomy text"),
	UNIPROT_ID("UniProt ID"),
	UNIPROT_TEXT("UniProt text"),
	UNIPROT_IDS("UniProt IDs (space separated)");

	private final String label;

	ModelFilters(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
