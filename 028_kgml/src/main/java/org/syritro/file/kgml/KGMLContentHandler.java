package org.syritro.file.kgml;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jdom2.Element;
import org.jdom2.input.sax.SAXHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Builds the JDOM tree through SAXHandler and collects, in document order, the entry, relation
 * and reaction elements that are children of the pathway element.
 */
public class KGMLContentHandler extends SAXHandler implements ContentHandler {

	protected Set<Element> entryElementSet;
	protected Set<Element> relationElementSet;
	protected Set<Element> reactionElementSet;

	public KGMLContentHandler() {
		super();
		entryElementSet = new LinkedHashSet<Element>();
		relationElementSet = new LinkedHashSet<Element>();
		reactionElementSet = new LinkedHashSet<Element>();
	}

	public Set<Element> getEntryElementSet() {
		return entryElementSet;
	}

	public Set<Element> getRelationElementSet() {
		return relationElementSet;
	}

	public Set<Element> getReactionElementSet() {
		return reactionElementSet;
	}

	/**
	 * The element is complete here, children included; the superclass call must stay last because
	 * it moves the current element to the parent.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		Element element = getCurrentElement();
		Element parent = element.getParentElement();
		if (parent != null && "pathway".equals(parent.getName())) {
			String name = element.getName();
			if (KGMLElementTags.entry.name().equals(name)) {
				entryElementSet.add(element);
			} else if (KGMLElementTags.relation.name().equals(name)) {
				relationElementSet.add(element);
			} else if (KGMLElementTags.reaction.name().equals(name)) {
				reactionElementSet.add(element);
			}
		}
		super.endElement(namespaceURI, localName, rawName);
	}

}
