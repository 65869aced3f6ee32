package org.syritro.xml.swing;

import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * The XML search arguments hold three values:
 * followToRoot, whether found elements are traced up to their root;
 * rdfIDSearch, whether RDF ids are searched for;
 * elementMap, the selected elements per graph data key.
 *
 */
public class XMLSearchArguments
{
    protected final boolean followToRoot;
    protected final boolean rdfIDSearch;
    protected final Map<String,List<Element>> elementMap;
    
    /**
     * The map is stored as given, not copied. Its keys are graph data keys, and a null list skips
     * that key in XMLSearch.
     */
    public XMLSearchArguments(boolean followToRoot, boolean rdfIDSearch,
        Map<String,List<Element>> elementMap)
    {
        this.followToRoot = followToRoot;
        this.rdfIDSearch = rdfIDSearch;
        this.elementMap = elementMap;
    }
}
