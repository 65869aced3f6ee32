package org.syritro.file.graphml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.sax.SAXHandler;
import org.syritro.dex.EdgeKey;
import org.syritro.xml.EdgeXMLEntry;
import org.syritro.xml.NodeXMLEntry;
import org.syritro.xml.XMLUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Builds the JDOM tree through SAXHandler. As each key, node, edge or graph element closes, it
 * records attribute metadata, one column row per node or edge, and subset membership.
 */
public class GraphMLSAXHandler extends SAXHandler implements ContentHandler {

	// Root Graph information
	protected String graphId = null;
	public String getGraphId(){
		return graphId;
	}
	public String getGraphLabel() {
		return graphLabel;
	}

	protected String graphLabel = null;
	// Are the egdes directed or undirected?
	protected boolean areEdgesDirected = false;
	/**
	 * Counter for generated edge ids. It starts at 0 and advances once per edge in document order.
	 */
	long tempEdgeIndex;
	// Hold all possible attributes for nodes
	protected List<AttributeData> nodeAttributes;
	// Mapping between attribute key and column index
	protected Map<String, Integer> nodeAttributeIndices;
	
	// Hold all possible attributes for edges
	protected List<AttributeData> edgeAttributes;
	// Mapping between attribute key and column index
	protected Map<String, Integer> edgeAttributeIndices;

	// GraphML Namespace
	protected Namespace dataNamespace = GraphMLConstants.defaultNamespace;
	// XML Elements for every node
	protected List<NodeXMLEntry> nodeElements;
	// XML elements for every edge
	protected List<EdgeXMLEntry> edgeElements;
	// For each subset, a list of node ids is stored
	protected LinkedHashMap<String, Set<String>> subsetNodeMap;
	// For each subset, a list of edge keys is stored
	protected LinkedHashMap<String, Set<EdgeKey>> subsetEdgeMap;
	// For each subset, its node elements are stored
	protected LinkedHashMap<String, Set<Element>> subsetElementMap;
	
	/**
	 * LinkedHashMap keeps subsets in the order their graph elements close.
	 */
	public LinkedHashMap<String, Set<String>> getSubsetNodeMap(){
		return subsetNodeMap;
	}
	public LinkedHashMap<String, Set<EdgeKey>> getSubsetEdgeMap(){
		return subsetEdgeMap;
	}
	public LinkedHashMap<String, Set<Element>> getSubsetElementMap(){
		return subsetElementMap;
	}

	public List<AttributeData> getNodeAttributes() {
		return nodeAttributes;
	}

	public List<AttributeData> getEdgeAttributes() {
		return edgeAttributes;
	}

	public List<NodeXMLEntry> getNodeElements() {
		return nodeElements;
	}

	public List<EdgeXMLEntry> getEdgeElements() {
		return edgeElements;
	}

	// File filter for import
	static GraphMLFileFilter fileFilter = new GraphMLFileFilter();

	public GraphMLSAXHandler(File file) {
		super();

		// Initialize Attributes for Nodes
		nodeAttributes = new ArrayList<AttributeData>();
		nodeAttributeIndices = new HashMap<String, Integer>();

		// Initialize Attributes for Edges
		edgeAttributes = new ArrayList<AttributeData>();
		edgeAttributeIndices = new HashMap<String, Integer>();
		
		// EdgeIndex
		tempEdgeIndex = 0;
		// Init node list
		nodeElements = new ArrayList<NodeXMLEntry>();
		subsetElementMap = new LinkedHashMap<String, Set<Element>>();
		
		// Init edge list
		edgeElements = new ArrayList<EdgeXMLEntry>();
		subsetNodeMap = new LinkedHashMap<String, Set<String>>();
		subsetEdgeMap = new LinkedHashMap<String, Set<EdgeKey>>();
		}

	@Override
	public void startDocument() {
		super.startDocument();
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		super.processingInstruction(target, data);
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		super.startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		super.endPrefixMapping(prefix);
	}

	@Override
	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// Nothing is extracted here; elements are handled in endElement, once their children are
		// complete.
		super.startElement(namespaceURI, localName, rawName, atts);

	}

	
	/**
	 * Row layout: column 0 is the node id and attributes start at 1. Every data key must already
	 * be declared by a key element, or the lookup returns null and unboxing throws. Columns
	 * without data stay null, and a repeated key keeps the last value.
	 */
	protected void addNode(Element nodeElement) {
		
		String nodeId = getNodeId(nodeElement);
		// Set of XML elements belonging to the node
		  Set<Element> elements = new HashSet<>();
		  elements.add(nodeElement);
		    // Get all data child elements
				List<Element> dataElements = nodeElement.getChildren("data", GraphMLConstants.defaultNamespace);
				// Initialize new column array
				String[] columns = new String[nodeAttributes.size()+1];
				// First value: node id
				columns[0] = nodeId;
				// For each sub element
				for (Element dataElement : dataElements) {
					// Get key id
					String key = dataElement.getAttributeValue("key");
					// Get column index for key id
					int index = nodeAttributeIndices.get(key);
					// Add value into the column array
					columns[index] = dataElement.getText();
				}
				// Create helper class instance for the new node with his computed values
				NodeXMLEntry entry = new NodeXMLEntry(nodeId, columns, elements);
				// Add new node to the nodelist
				nodeElements.add(entry);
			}

			/**
			 * Row layout: 0 is source, 1 is target, 2 is the generated edge index, and attributes
			 * start at 3. The same rule about declared keys applies as for nodes.
			 */
			protected void addEdge(Element edgeElement) {
				// Get source- and targetnode of the edge
				String source = edgeElement.getAttributeValue("source");
				String target = edgeElement.getAttributeValue("target");
				assert source != null: edgeElement;
				assert target != null: edgeElement;
				// Create EdgeKey for the edge
				EdgeKey edge = new EdgeKey(source, target);
				// Set of XML elements belonging to the edge
				 Set<Element> edgeElements = new HashSet<>();
				 edgeElements.add(edgeElement);
				// Get all data child elements
				List<Element> dataElements = edgeElement.getChildren("data", GraphMLConstants.defaultNamespace);
				// Initalize the array containing the attributes
				String[] columns = new String[edgeAttributes.size()+3];
				// First value: Source-Node id, the second value: Target-Node id
				columns[0] = source;
				columns[1] = target;
                // Third: edge id
				columns[2] = Long.toString(tempEdgeIndex);
	           // tempEdgeIndex++
		        tempEdgeIndex++;
		        // For each sub Element
				for (Element dataElement : dataElements) {
					// Get key id
					String key = dataElement.getAttributeValue("key");
					// Get column index for key id
					int index = edgeAttributeIndices.get(key);
					// Add value into the column array
					columns[index] = dataElement.getText();
				}
				// Create helper class instance for the new edge with his computed values
				EdgeXMLEntry entry = new EdgeXMLEntry(edge, columns[0], columns, edgeElements);
				// add new edge to list
				this.edgeElements.add(entry);
			}   
			


	/**
	 * Names are compared on the raw qualified name, so a prefixed name such as "g:key" matches
	 * none of these branches.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		// Is the finished element a key?-> new attribute information 
		if (rawName.equalsIgnoreCase("key")) {
			// Get key element
			Element keyElement = getCurrentElement();
			// Get key id
			String id = keyElement.getAttributeValue("id");
			// Get name of the attribute
			String name = keyElement.getAttributeValue("attr.name");
			// Is the attribute passed to a node or an edge?
			String target = keyElement.getAttributeValue("for");
			// What datatype has the attribute?
			String dataType = keyElement.getAttributeValue("attr.type");
			// Create helper class object
			AttributeData attributeData = new AttributeData(id, name, target, dataType);
			// Is the attribute a node attribute?
			if (attributeData.isNode) {
				// Get its index in the array
				nodeAttributeIndices.put(id, nodeAttributes.size()+1);
				// The index is taken before the add, so the first node attribute gets 1 and the
				// second gets 2.
				nodeAttributes.add(attributeData);
				
			} else {
				edgeAttributes.add(attributeData);
				// The index is taken after the add, so the first edge attribute gets 1+2=3, just
				// past the three fixed columns.
				edgeAttributeIndices.put(id, edgeAttributes.size()+2);
			}
		} else if (rawName.equalsIgnoreCase("node")) {
			// Has the current finished element a name "node" 
			Element nodeElement = getCurrentElement();
			// -> a new node -> add to the list
			addNode(nodeElement);

		} else if (rawName.equalsIgnoreCase("edge")) {
			Element edgeElement = getCurrentElement();
			addEdge(edgeElement);
		} else if(rawName.equalsIgnoreCase("graph")) {
			// A graph nested in an att element inside a node defines a subset named by that node's
			// id.
			Element graphElement = getCurrentElement();
			Element attElement = graphElement.getParentElement();
			
			if(attElement != null){
				if("att".equals(attElement.getName())) {
					Element parentNode = attElement.getParentElement();
					if(parentNode != null && "node".equals(parentNode.getName())){
						String subsetId = getNodeId(parentNode);
						XMLUtils.addElement(subsetElementMap, subsetId, parentNode);
						// If so, than the child nodes are subset elements!!
						Set<String> childNodes = new HashSet<>(); 
						// getChildren() with no namespace returns every child; only elements named
						// "node" are collected.
						List<Element> nodeElements = graphElement.getChildren();
						for ( Element nodeElement : nodeElements) {
							if("node".equals(nodeElement.getName())){
								String nodeId = getNodeId(nodeElement);
								System.out.println("Adding " + nodeId + " to " + subsetId);
								childNodes.add(nodeId);
							}
						}
						// put replaces any earlier subset with the same id.
						subsetNodeMap.put(subsetId, childNodes);
					}
				}
				
				// Assumption: there is only one graph, whose parent is the graphml element
				if("graphml".equals(attElement.getName())) {
					// Get graph id
					graphId = getNodeId(graphElement);
					// Get graph label
					graphLabel = graphElement.getAttributeValue("label");
					// Are the edges of the graph directed or undirected?
					String edgeDefault = graphElement.getAttributeValue("edgedefault");
					if (edgeDefault != null) {
						// Only the exact value "directed" enables directed edges; a missing or any
						// other value means undirected.
						if (edgeDefault.equals("directed"))
							areEdgesDirected = true;
						else
							areEdgesDirected = false;
					} else {
						areEdgesDirected = false;
					}
				}
			}
		}
	

		// Must stay last: the superclass moves the current element to its parent here, so
		// getCurrentElement above still returns the closing element.
		super.endElement(namespaceURI, localName, rawName);
	}

	public boolean areEdgesDirected() {
		return areEdgesDirected;
	}

	/**
	 * Get the current node id
	 * 
	 * @return node id String value
	 */
	protected String getNodeId(Element nodeElement) {
		return nodeElement.getAttributeValue("id");
	}

	/**
	 * Get the current edge id
	 * 
	 * @return edge id String value
	 */
	protected String getEdgeId(Element edgeElement) {
		return edgeElement.getAttributeValue("id");
	}

	@Override
	public void characters(char[] ch, int start, int end) throws SAXException {
		super.characters(ch, start, end);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		super.skippedEntity(name);
	}

}
