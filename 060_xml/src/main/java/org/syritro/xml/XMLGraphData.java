package org.syritro.xml;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.syritro.dex.EdgeKey;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.graph.data.GraphData;

/**
 * A parsed XML document kept with a graph. Each graph object (node, edge or subset) is mapped to
 * the elements it was read from, and each element back to its objects.
 */
public class XMLGraphData implements GraphData {

	private static final Namespace RDF_NAMESPACE = Namespace.getNamespace("rdf",
			"http://www.w3.org/1999/02/22-rdf-syntax-ns#");

	/**
	 * The graph the object ids belong to; read directly by the XML tools.
	 */
	public ObservableGraph graph;

	Document document;

	/**
	 * Object id to its elements. Despite the name it holds nodes, edges and subsets.
	 */
	Map<Long, Set<Element>> nodeMap = new TreeMap<Long, Set<Element>>();

	/**
	 * Element to its object ids, the inverse of nodeMap.
	 */
	Map<Element, Set<Long>> elementMap = new HashMap<Element, Set<Long>>();

	/**
	 * Elements by the value of rdf:ID, rdf:about and rdf:resource; built on first use.
	 */
	private Map<String, List<Element>> rdfIdIndex;
	private Map<String, List<Element>> rdfAboutIndex;
	private Map<String, List<Element>> rdfResourceIndex;

	public XMLGraphData(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	@Override
	public void setObservableGraph(ObservableGraph observableGraph) {
		this.graph = observableGraph;
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public Map<Long, Set<Element>> getNodeMap() {
		return nodeMap;
	}

	public Map<Element, Set<Long>> getElementMap() {
		return elementMap;
	}

	public Iterator<Map.Entry<Long, Set<Element>>> getNodeMapIterator() {
		return nodeMap.entrySet().iterator();
	}

	/**
	 * Never null: an object without elements gets an empty set.
	 */
	public Set<Element> getElement(long oid) {
		Set<Element> elements = nodeMap.get(oid);
		if (elements == null) {
			return Collections.emptySet();
		}
		return elements;
	}

	/**
	 * Maps the object to the elements, in both directions.
	 */
	void put(long oid, Collection<Element> elements) {
		if (oid == Objects.InvalidOID || elements == null) {
			return;
		}
		for (Element element : elements) {
			XMLUtils.addElement(nodeMap, oid, element);
			Set<Long> oids = elementMap.get(element);
			if (oids == null) {
				oids = new LinkedHashSet<Long>();
				elementMap.put(element, oids);
			}
			oids.add(oid);
		}
	}

	/**
	 * Finds the object whose attribute holds the given key, or InvalidOID.
	 */
	private long findObject(int attribute, String key) {
		if (key == null) {
			return Objects.InvalidOID;
		}
		DataType dataType = graph.getAttribute(attribute).getDataType();
		return graph.findObject(attribute, ValueUtils.getValue(key, dataType));
	}

	/**
	 * Keys are object ids already.
	 */
	public void loadData(Map<Long, Set<Element>> map) {
		for (Map.Entry<Long, Set<Element>> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Keys are the values of nodeAttribute; keys without a node are skipped.
	 */
	public void loadData(int nodeAttribute, Map<String, Set<Element>> map) {
		for (Map.Entry<String, Set<Element>> entry : map.entrySet()) {
			put(findObject(nodeAttribute, entry.getKey()), entry.getValue());
		}
	}

	/**
	 * Keys name the tail and head nodes by their tailAttribute and headAttribute values; the edge
	 * of edgeType between them gets the elements. Keys without such an edge are skipped.
	 */
	public void loadData(int tailAttribute, int headAttribute, int edgeType, Map<EdgeKey, Set<Element>> map) {
		for (Map.Entry<EdgeKey, Set<Element>> entry : map.entrySet()) {
			long tail = findObject(tailAttribute, entry.getKey().tail);
			long head = findObject(headAttribute, entry.getKey().head);
			if (tail != Objects.InvalidOID && head != Objects.InvalidOID) {
				put(graph.findEdge(edgeType, tail, head), entry.getValue());
			}
		}
	}

	/**
	 * Each entry's key is the node's value of nodeAttribute.
	 */
	public void loadNodeData(int nodeAttribute, Collection<? extends NodeXMLEntry> entries) {
		for (NodeXMLEntry entry : entries) {
			put(findObject(nodeAttribute, entry.getKey()), entry.getElements());
		}
	}

	/**
	 * Column 2 of each entry holds the edge index, stored in edgeIndexAttribute while the edges
	 * were imported; each edge is looked up by it.
	 */
	public void loadEdgeData(int edgeIndexAttribute, Collection<? extends EdgeXMLEntry> entries) {
		for (EdgeXMLEntry entry : entries) {
			put(findObject(edgeIndexAttribute, entry.getColumns()[2]), entry.getElements());
		}
	}

	/**
	 * The objects mapped to the element. With followToRoot and no hit, the parents are tried in
	 * turn up to the root. The RDF flags also follow links between rdf:ID (or rdf:about) and
	 * rdf:resource to the linked elements.
	 */
	public Set<Long> findOids(Element element, boolean followToRoot, boolean followRdfId, boolean followRdfAbout) {
		Set<Long> oids = new LinkedHashSet<Long>();
		Element current = element;
		while (current != null) {
			Set<Long> found = elementMap.get(current);
			if (found != null) {
				oids.addAll(found);
			}
			if (followRdfId || followRdfAbout) {
				for (Element linked : findRdfLinks(current, followRdfId, followRdfAbout)) {
					oids.addAll(findOids(linked, followToRoot, false, false));
				}
			}
			if (!oids.isEmpty() || !followToRoot) {
				break;
			}
			current = current.getParentElement();
		}
		return oids;
	}

	/**
	 * Elements linked to this one: an rdf:resource leads to the element with that rdf:ID or
	 * rdf:about, and an rdf:ID or rdf:about leads to the elements whose rdf:resource names it.
	 */
	private List<Element> findRdfLinks(Element element, boolean followRdfId, boolean followRdfAbout) {
		buildRdfIndex();
		List<Element> linked = new LinkedList<Element>();
		String resource = element.getAttributeValue("resource", RDF_NAMESPACE);
		if (resource != null) {
			String id = resource.startsWith("#") ? resource.substring(1) : resource;
			if (followRdfId) {
				addAll(linked, rdfIdIndex.get(id));
			}
			if (followRdfAbout) {
				addAll(linked, rdfAboutIndex.get(resource));
				addAll(linked, rdfAboutIndex.get("#" + id));
			}
		}
		String id = element.getAttributeValue("ID", RDF_NAMESPACE);
		if (id != null && followRdfId) {
			addAll(linked, rdfResourceIndex.get("#" + id));
			addAll(linked, rdfResourceIndex.get(id));
		}
		String about = element.getAttributeValue("about", RDF_NAMESPACE);
		if (about != null && followRdfAbout) {
			addAll(linked, rdfResourceIndex.get(about));
		}
		linked.remove(element);
		return linked;
	}

	private static void addAll(List<Element> to, List<Element> from) {
		if (from != null) {
			for (Element element : from) {
				if (!to.contains(element)) {
					to.add(element);
				}
			}
		}
	}

	private void buildRdfIndex() {
		if (rdfIdIndex != null) {
			return;
		}
		rdfIdIndex = new HashMap<String, List<Element>>();
		rdfAboutIndex = new HashMap<String, List<Element>>();
		rdfResourceIndex = new HashMap<String, List<Element>>();
		for (Element element : document.getDescendants(Filters.element())) {
			index(rdfIdIndex, element.getAttributeValue("ID", RDF_NAMESPACE), element);
			index(rdfAboutIndex, element.getAttributeValue("about", RDF_NAMESPACE), element);
			index(rdfResourceIndex, element.getAttributeValue("resource", RDF_NAMESPACE), element);
		}
	}

	private static void index(Map<String, List<Element>> index, String key, Element element) {
		if (key != null) {
			List<Element> elements = index.get(key);
			if (elements == null) {
				elements = new LinkedList<Element>();
				index.put(key, elements);
			}
			elements.add(element);
		}
	}

	/**
	 * One value per object of the attribute's element, in the data type of the graph attribute.
	 */
	public Map<Long, Value> convertAttribute(Attribute xmlAttribute, int attribute, char delimiter,
			boolean traceToRoot, boolean followRdfId, boolean followRdfAbout) {
		return convert(xmlAttribute.getParent(), xmlAttribute.getValue(), attribute, delimiter,
				traceToRoot, followRdfId, followRdfAbout);
	}

	/**
	 * One value per object of the text's element, from the trimmed text, in the data type of the
	 * graph attribute.
	 */
	public Map<Long, Value> convertText(Text text, int attribute, char delimiter,
			boolean traceToRoot, boolean followRdfId, boolean followRdfAbout) {
		return convert(text.getParentElement(), text.getTextTrim(), attribute, delimiter,
				traceToRoot, followRdfId, followRdfAbout);
	}

	/**
	 * Each call converts a single string, so every object gets exactly that value; the delimiter
	 * is not needed for it.
	 */
	private Map<Long, Value> convert(Element element, String string, int attribute, char delimiter,
			boolean traceToRoot, boolean followRdfId, boolean followRdfAbout) {
		Map<Long, Value> output = new LinkedHashMap<Long, Value>();
		if (element == null) {
			return output;
		}
		DataType dataType = graph.getAttribute(attribute).getDataType();
		for (Long oid : findOids(element, traceToRoot, followRdfId, followRdfAbout)) {
			output.put(oid, ValueUtils.getValue(string, dataType));
		}
		return output;
	}

	/**
	 * Path of an element as child element indices from the root ("/" for the root, "/0/3" for the
	 * fourth child element of the root's first child element), used by XMLGraphDataHandler.
	 */
	static String getPath(Element element) {
		LinkedList<Integer> indices = new LinkedList<Integer>();
		Element current = element;
		while (current.getParentElement() != null) {
			Element parent = current.getParentElement();
			indices.addFirst(parent.getChildren().indexOf(current));
			current = parent;
		}
		StringBuilder path = new StringBuilder();
		for (Integer index : indices) {
			path.append('/').append(index);
		}
		if (path.length() == 0) {
			path.append('/');
		}
		return path.toString();
	}

	static Element getElement(Document document, String path) {
		Element current = document.getRootElement();
		for (String index : path.split("/")) {
			if (index.length() > 0) {
				current = current.getChildren().get(Integer.parseInt(index));
			}
		}
		return current;
	}

}
