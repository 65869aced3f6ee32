/*
 * Groups parsed JDOM elements by the graph object id they were mapped to, so one node or edge can
 * hold several elements.
 */
package org.syritro.file.kgml;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.jdom2.Element;

class GraphDataMap extends TreeMap<Long, Set<Element> > {

	private static final long serialVersionUID = 1L;

	void addEntry(long oid, Element e) {
		Set<Element> elements=get(oid);
		// The first element for an oid creates its set; later ones join it, and equal elements
		// collapse.
		if (elements==null) {
			elements=new HashSet<Element>();
			put(oid, elements);
		}
		elements.add(e);
	}

}
