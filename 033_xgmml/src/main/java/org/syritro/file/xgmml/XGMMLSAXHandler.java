package org.syritro.file.xgmml;

import java.io.File;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.sax.SAXHandler;
import org.xml.sax.ContentHandler;

/**
 * JDOM's SAXHandler builds the Document during parsing; this subclass only keeps its root element.
 */
@SuppressWarnings("serial")
public class XGMMLSAXHandler extends SAXHandler implements ContentHandler {

	// properties stored on the graph level
	protected String graphId = null;
	protected String graphLabel = null;

	// the settings
	protected boolean areEdgesDirected = false;
	protected Namespace dataNamespace = XGMMLConstants.defaultNamespace;

	/**
	 * @return the graphId
	 */
	public String getGraphId() {
		return graphId;
	}

	/**
	 * @return the graphLabel
	 */
	public String getGraphLabel() {
		return graphLabel;
	}

	/**
	 * @param f the XGMML file to be parsed (not used)
	 */
	public XGMMLSAXHandler(File f) {

	}

	private Element graphElement;

	/**
	 * @return the root element of the parsed document
	 */
	public Element getGraphElement() {
		return graphElement;
	}

	/**
	 * Sets graphElement once the document is complete, so getGraphElement returns null until a
	 * parse has finished.
	 */
	@Override
	public void endDocument() {
		graphElement = getDocument().getRootElement();
	}

}
