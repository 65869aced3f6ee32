package org.syritro.test.xml;

/** The services the XML formats are registered under (their FileOpen class names, which their FileSave also names). */
final class XmlFixture {
	static final String BIOPAX = "org.syritro.file.biopax.BioPAXFileOpen";
	static final String GRAPHML = "org.syritro.file.graphml.GraphMLFileOpen";
	static final String KGML = "KGML_FILE_OPEN";
	static final String SBML = "SBML_FILE_OPEN";
	static final String XGMML = "org.syritro.file.xgmml.XGMMLFileOpen";

	private XmlFixture() {
	}
}
