package org.syritro.xml;

import java.util.Set;

import org.jdom2.Element;
import org.syritro.dex.NodeEntry;

/**
 * A node row for the Sparksee loader together with the XML elements it was read from.
 */
public class NodeXMLEntry extends NodeEntry {

	private final Set<Element> elements;

	public NodeXMLEntry(String key, String[] columns, Set<Element> elements) {
		super(key, columns);
		this.elements = elements;
	}

	public Set<Element> getElements() {
		return elements;
	}

}
