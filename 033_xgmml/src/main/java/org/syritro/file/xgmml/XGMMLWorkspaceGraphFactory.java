/*
 * Imports an XGMML file into a workspace graph, all within the constructor. A SAX parser with
 * external entities disabled reads the file into a JDOM document. The root's children then become
 * nodes under one Node type and edges under Directed Edge or Undirected Edge types, which are
 * created on first use. The import methods share attributeMap, which caches attribute ids per type
 * and name, and nodeIdMap, which links XGMML node ids to new object ids. Nested graphs become
 * hierarchy subsets, and the parsed document is attached as XGMML data.
 */
package org.syritro.file.xgmml;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom2.Element;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;
import org.syritro.xml.XMLGraphData;
import org.syritro.xml.XMLGraphDataHandler;
import org.osgi.framework.Version;
import org.xml.sax.SAXException;

/**
 * Retrieves a {@link WorkspaceGraph} and its data from an XGMML-compliant file.
 * 
 * 
 */
public class XGMMLWorkspaceGraphFactory implements WorkspaceGraphFactory, UnitFactory {

	WorkspaceGraph graph = null;

	/**
	 * Both start empty at the end of the constructor and are what getUnit wraps.
	 */
	DataCollection dataLinkedHashMap;
	Set<DataDependency> dataDependencies;

	XMLGraphData xmlGraphData;

	int nodeType;

	public int getNodeAttribute() {
		return nodeAttribute;
	}

	public int getNodeType() {
		return nodeType;
	}

	public int getEdgeType() {
		return edgeType;
	}

	private int nodeIdAttribute;
	/**
	 * Label attributes are created lazily on the first label seen, and InvalidAttribute means not
	 * created yet. Directed and undirected edges keep separate ones because each belongs to its
	 * own edge type.
	 */
	private int nodeLabelAttribute = Attribute.InvalidAttribute;
	private int undirectedLabelAttribute = Attribute.InvalidAttribute;
	private int directedLabelAttribute = Attribute.InvalidAttribute;
	/**
	 * Maps type id to attribute name to attribute id. A type's inner map is put here when this
	 * factory creates that type, and addAttributes relies on it being present.
	 */
	private Map<Integer, Map<String, Integer>> attributeMap;
	int nodeAttribute;
	int edgeType;

	/**
	 * Maps XGMML node id to graph object id; a repeated id replaces the earlier entry, so edges
	 * then attach to the later node.
	 */
	Map<Integer, Long> nodeIdMap;

	XGMMLSAXHandler graphHandler;

	private ObservableGraph og;

	public XGMMLWorkspaceGraphFactory(File file, WorkspaceService workspace) throws Exception {

		this(file, workspace.newWorkspaceGraph("Imported XGMML Grpah"));
	}

	public XGMMLWorkspaceGraphFactory(File file, WorkspaceGraph workspaceGraph) throws Exception {

		graph = workspaceGraph;

		og = graph.getObservableGraph();

		graphHandler = new XGMMLSAXHandler(file);

		// Obtain and configure a SAX parser factory
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness is needed because children are looked up by name in
		// XGMMLConstants.defaultNamespace.
		spf.setNamespaceAware(true);
		spf.setValidating(false);

		// Obtain and configure a SAX parser
		SAXParser saxParser;

		// Every failure here is printed and rethrown.
		try {

			// Do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name is specific to Apache parsers; setFeature throws for a feature it
			// does not recognise, and then the parser is used without it.
			try {
				spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// Feature not available in this parser
			} catch (ParserConfigurationException e) {
				// Feature not available in this parser
			}

			saxParser = spf.newSAXParser();
			// The handler builds the JDOM document from the parse events, and its endDocument
			// stores the root as the graph element.
			saxParser.parse(file, graphHandler);

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				e.getMessage();
			}
			throw e;
		}

		Element graphElement = graphHandler.getGraphElement();

		// Set the graph name
		String label = graphElement.getAttributeValue("label");
		if (label == null) {
			workspaceGraph.setName("New Graph");
		} else {
			workspaceGraph.setName(label);
		}

		nodeIdMap = new HashMap<Integer, Long>();

		// Attribute map
		attributeMap = new HashMap<Integer, Map<String, Integer>>();

		// Create the node type and its id attribute
		nodeType = og.newNodeType("Node");
		// Node ids are stored as an indexed integer attribute entered in attributeMap, so an att
		// named id on a node reuses it instead of creating another.
		nodeIdAttribute = og.newAttribute(nodeType, "id", DataType.Integer, AttributeKind.Indexed);
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("id", nodeIdAttribute);
		attributeMap.put(nodeType, map);

		// Root call: edges default to undirected, and InvalidOID as parent means no hierarchy
		// subset is recorded for the top-level graph.
		importGraphElement(graphElement, false, Objects.InvalidOID);

		// The full parsed document is kept as graph data under the key XGMML, with a reference to
		// the XML data handler service built from Activator's static bundle context.
		xmlGraphData = new XMLGraphData(graphHandler.getDocument());

		xmlGraphData.setObservableGraph(graph.getObservableGraph());

		graph.getDataCollection().addData(
				"XGMML",
				new BundledData(xmlGraphData, new BundledService<XMLGraphDataHandler>(
						XMLGraphDataHandler.SERVICE_NAME, DataHandler.class.getName(),
						"org.syritro.xml", new Version(1, 0, 0), Activator.getBundleContext())));

		dataLinkedHashMap = new DataCollection();
		dataDependencies = new HashSet<DataDependency>();

		assignAppearance();

	}

	public void assignNodeAppearance(int index, int nodeType, Element ge) {

	}

	public void assignEdgeAppearance(int index, Element ge) {

	}

	public void assignAppearance() {
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph(Object... args) {
		return graph;
	}

	@Override
	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, Object... args) {

		return new Unit(dataLinkedHashMap, dataDependencies);

	}

	int nodeCount = 0;
	int directedCount = 0;
	int undirectedCount = 0;
	int subgraphCount = 0;

	@Override
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}

	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	/**
	 * A directed attribute of 1 makes edges directed by default, any other value makes them
	 * undirected, and absence inherits defaultDirected. For example, a root with directed=1 makes
	 * an edge without its own directed attribute a Directed Edge.
	 */
	private void importGraphElement(Element ge, boolean defaultDirected, long parent) {

		boolean directed = defaultDirected;

		List<Long> objects = new ArrayList<Long>();

		String ds = ge.getAttributeValue("directed");

		if (ds != null) {

			if (ds.equals("1")) {
				directed = true;
			} else {
				directed = false;
			}
		}

		for (Element e : ge.getChildren("node", XGMMLConstants.defaultNamespace)) {
			// Nodes come first so that edges in this element find their endpoints in nodeIdMap;
			// graphs nested inside a node are imported during this loop.
			objects.add(importNodeElement(e, directed));
		}

		for (Element e : ge.getChildren("edge", XGMMLConstants.defaultNamespace)) {
			objects.add(importEdgeElement(e, directed));
		}

		if (parent != Objects.InvalidOID) {
			// The subset holds only this element's direct nodes and edges; nodes in deeper nested
			// graphs go into a subset under their own parent node.
			graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(objects), parent);
		}
	}

	private long importNodeElement(Element ne, boolean directed) {

		// Create the node
		long node = graph.getObservableGraph().newNode(nodeType);

		// The id must be an integer string; a missing or non-numeric id makes Integer.parseInt
		// throw NumberFormatException, which propagates out of the constructor.
		int id = Integer.parseInt(ne.getAttributeValue("id"));
		og.setAttribute(node, nodeIdAttribute, new Value().setInteger(id));

		nodeIdMap.put(id, node);

		String label = ne.getAttributeValue("label");
		if (label != null) {
			if (nodeLabelAttribute == Attribute.InvalidAttribute) {
				nodeLabelAttribute = og.newAttribute(nodeType, "label", DataType.String,
						AttributeKind.Indexed);
				attributeMap.get(nodeType).put("label", nodeLabelAttribute);
			}

			og.setAttribute(node, nodeLabelAttribute, new Value().setString(label));
		}

		for (Element e : ne.getChildren("att", XGMMLConstants.defaultNamespace)) {

			// An att containing a graph element is a nested graph, imported recursively with this
			// node as parent and the current directedness as default. Other att elements are
			// stored only if they have a name.
			Element subGraph = e.getChild("graph", XGMMLConstants.defaultNamespace);

			if (subGraph != null) {

				importGraphElement(subGraph, directed, node);

			} else {

				if (e.getAttribute("name") != null) {
					addAttributes(nodeType, node, e);
				}
			}
		}

		return node;

	}

	/**
	 * Its data type comes from the type attribute via getDataType, falling back to String when
	 * that attribute is absent or unknown. The attribute is created as Basic the first time a name
	 * appears for a type and is reused afterwards, so the first occurrence fixes its data type.
	 * For example, att name=weight type=real creates a Double attribute.
	 */
	private void addAttributes(int type, long oid, Element e) {
		String name = e.getAttributeValue("name");

		Integer attribute = attributeMap.get(type).get(name);

		String dataTypeName = e.getAttributeValue("type");
		DataType dt;
		if (dataTypeName == null) {
			dt = DataType.String;
		} else {
			dt = getDataType(dataTypeName);
			if (dt == null) {
				dt = DataType.String;
			}
		}

		if (attribute == null) {
			attribute = graph.getObservableGraph().newAttribute(type, name, dt, AttributeKind.Basic);
			attributeMap.get(type).put(name, attribute);
		}

		String value = e.getAttributeValue("value");
		// Without a value, the attribute still exists but is left unset for this object.
		if (value != null) {
			og.setAttribute(oid, attribute, ValueUtils.getValue(value, dt));
		}
	}

	private long importEdgeElement(Element ee, boolean defaultDirected) {

		boolean directed = defaultDirected;

		String ds = ee.getAttributeValue("directed");

		if (ds != null) {

			if (ds.equals("1")) {
				directed = true;
			} else {
				directed = false;
			}
		}

		int typeId;

		if (directed) {
			// Edge types are found by name and created on first need, each with a new empty
			// attribute map.
			typeId = og.findType("Directed Edge");
			if (typeId == Type.InvalidType) {
				typeId = og.newEdgeType("Directed Edge", true, false);
				Map<String, Integer> map = new HashMap<String, Integer>();
				attributeMap.put(typeId, map);
			}
		} else {
			typeId = og.findType("Undirected Edge");
			if (typeId == Type.InvalidType) {
				typeId = og.newEdgeType("Undirected Edge", false, false);
				Map<String, Integer> map = new HashMap<String, Integer>();
				attributeMap.put(typeId, map);
			}
		}

		// Endpoints are looked up by XGMML id; an id with no imported node gives null, and
		// unboxing it to long throws NullPointerException.
		long source = nodeIdMap.get(Integer.parseInt(ee.getAttributeValue("source")));
		long target = nodeIdMap.get(Integer.parseInt(ee.getAttributeValue("target")));

		long edge = og.newEdge(typeId, source, target);

		String label = ee.getAttributeValue("label");

		if (label != null) {

			if (directed) {

				if (directedLabelAttribute == Attribute.InvalidAttribute) {
					directedLabelAttribute = og.newAttribute(typeId, "label", DataType.String,
							AttributeKind.Indexed);
					attributeMap.get(typeId).put("label", directedLabelAttribute);
				}
				og.setAttribute(edge, directedLabelAttribute, new Value().setString(label));
			} else {

				if (undirectedLabelAttribute == Attribute.InvalidAttribute) {
					undirectedLabelAttribute = og.newAttribute(typeId, "label", DataType.String,
							AttributeKind.Indexed);
					attributeMap.get(typeId).put("label", undirectedLabelAttribute);
				}
				og.setAttribute(edge, undirectedLabelAttribute, new Value().setString(label));
			}
		}

		// Unlike node att elements, no nested graph is checked here; every named att becomes an
		// attribute of the edge type.
		for (Element e : ee.getChildren("att", XGMMLConstants.defaultNamespace)) {

			if (e.getAttribute("name") != null) {
				addAttributes(typeId, edge, e);
			}

		}

		return edge;

	}

	/**
	 * Maps the four XGMML type names to graph data types; any other name gives null, which
	 * addAttributes turns into String.
	 */
	private static DataType getDataType(String dataTypeString) {

		if ("boolean".equals(dataTypeString)) {
			return DataType.Boolean;
		} else if ("integer".equals(dataTypeString)) {
			return DataType.Integer;
		} else if ("real".equals(dataTypeString)) {
			return DataType.Double;
		} else if ("string".equals(dataTypeString)) {
			return DataType.String;
		}

		return null;

	}

}
