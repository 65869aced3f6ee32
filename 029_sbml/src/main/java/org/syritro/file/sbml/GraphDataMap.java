/*
 * Groups parsed XML elements under graph node ids, sorted by id.
 */
package org.syritro.file.sbml;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import org.jdom2.Element;

class GraphDataMap extends TreeMap<Long, Set<Element>> {
    private static final long serialVersionUID = 1L;

    /**
     * Creates the set the first time an id is seen, so one node can hold several elements.
     */
    void addEntry(long oid, Element e) {
	Set<Element> s = get(oid);
	if (s == null) {
	    s = new HashSet<Element>();
	    put(oid, s);
	}
	s.add(e);
    }

}
