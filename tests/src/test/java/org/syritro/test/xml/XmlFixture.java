package org.syritro.test.xml;

/** The services the XML formats are registered under (their FileOpen class names; GraphML's and XGMML's FileSave under their own). */
final class XmlFixture {
	static final String BIOPAX = "org.syritro.file.biopax.BioPAXFileOpen";
	static final String GRAPHML = "org.syritro.file.graphml.GraphMLFileOpen";
	static final String GRAPHML_SAVE = "org.syritro.file.graphml.GraphMLFileSave";
	static final String KGML = "KGML_FILE_OPEN";
	static final String SBML = "SBML_FILE_OPEN";
	static final String XGMML = "org.syritro.file.xgmml.XGMMLFileOpen";
	static final String XGMML_SAVE = "org.syritro.file.xgmml.XGMMLFileSave";

	private XmlFixture() {
	}
}
