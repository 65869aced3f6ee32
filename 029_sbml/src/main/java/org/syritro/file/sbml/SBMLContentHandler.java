package org.syritro.file.sbml;

import org.jdom2.Element;
import org.jdom2.input.sax.SAXHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * JDOM's SAXHandler builds the Document during parsing; this subclass keeps the model element of
 * the sbml root.
 */
public class SBMLContentHandler extends SAXHandler implements ContentHandler {

	private Element modelElement;

	public SBMLContentHandler() {
		super();
	}

	/**
	 * The model element under the sbml root, in the root's namespace; null until a parse has
	 * finished or when the document has no model.
	 */
	public Element getModelElement() {
		return modelElement;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Element root = getDocument().getRootElement();
		modelElement = root.getChild(SBMLFile.MODEL, root.getNamespace());
	}

}
