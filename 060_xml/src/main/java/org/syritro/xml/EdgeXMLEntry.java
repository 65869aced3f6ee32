package org.syritro.xml;

import java.util.Set;

import org.jdom2.Element;
import org.syritro.dex.EdgeEntry;
import org.syritro.dex.EdgeKey;

/**
 * An edge row for the Sparksee loader together with the XML elements it was read from.
 */
public class EdgeXMLEntry extends EdgeEntry {

	private final Set<Element> elements;

	/**
	 * @param source id of the source node as written in the file; the edge key already holds it
	 *               as its tail
	 */
	public EdgeXMLEntry(EdgeKey edgeKey, String source, String[] columns, Set<Element> elements) {
		super(edgeKey, columns);
		this.elements = elements;
	}

	public Set<Element> getElements() {
		return elements;
	}

}
