/*
 * Builds a workspace graph from a GraphML file, with all the work done in the constructor. A SAX
 * handler parses the file, and the graph is named from the handler. The constructor then creates a
 * node type and an edge type in the observable graph, bulk-imports the collected node and edge
 * elements with their declared attributes, and turns each subset into a hierarchy subset. Finally
 * it attaches the parsed document as bundled GraphML data. The getters only expose the type and
 * attribute handles and the collections that construction leaves in the fields.
 */
package org.syritro.file.graphml;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom2.Element;
import org.syritro.dex.CollectionsEdgeReader;
import org.syritro.dex.CollectionsNodeReader;
import org.syritro.dex.EdgeKey;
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
import org.syritro.xml.XMLUtils;
import org.osgi.framework.Version;
import org.xml.sax.SAXException;

public class GraphMLWorkspaceGraphFactory implements WorkspaceGraphFactory, UnitFactory {

	WorkspaceGraph graph;
	DataCollection dataLinkedHashMap;
	Set<DataDependency> dataDependencies;

	XMLGraphData xmlGraphData;

	/**
	 * Handles returned by the observable graph and set once during construction; nodeAttribute is
	 * the indexed string attribute "node.id" through which edges and subsets find their nodes.
	 */
	int nodeType;
	int nodeAttribute;
	int edgeType;
	
	GraphMLSAXHandler graphHandler;
	
	public int getNodeAttribute() {
		return nodeAttribute;
	}

	public int getNodeType() {
		return nodeType;
	}

	public int getEdgeType() {
		return edgeType;
	}

	public GraphMLWorkspaceGraphFactory(File file, WorkspaceService workspace) throws Exception {
		// Creates the target graph with a fixed placeholder name, which the other constructor
		// replaces with the GraphML label or id after parsing.
		this(file, workspace.newWorkspaceGraph("Imported GML Graph"));
	}

	public GraphMLWorkspaceGraphFactory(File file, WorkspaceGraph workspaceGraph) throws Exception {

		graph = workspaceGraph;

		graphHandler = new GraphMLSAXHandler(file);
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		// Do not resolve external entities from the imported file
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			e.printStackTrace();
		}
		SAXParser saxParser;
		// A parse failure is printed and passed on to the caller, so no partial graph is built.
		try {
			saxParser = factory.newSAXParser();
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
			throw e;
		}
		
		// A graph element without a label falls back to its id for the workspace graph name.
		String label = graphHandler.getGraphLabel();
		if (label == null) {
			workspaceGraph.setName(graphHandler.getGraphId());
		} else {
			workspaceGraph.setName(label);
		}
		
		nodeType = graph.getObservableGraph().newNodeType("node");
		
		nodeAttribute = graph.getObservableGraph().newAttribute(nodeType, "node.id", DataType.String, AttributeKind.Indexed);
		
		AttributeList nodeAttributeList = new AttributeList();
		Int32List nodeAttributeIndexList = new Int32List();
		// Column 0 of each node row feeds node.id; each declared node attribute takes the next
		// column, so two declared attributes use columns 0, 1 and 2.
		int tempIndex = 0;
		nodeAttributeList.add(nodeAttribute);
		nodeAttributeIndexList.add(tempIndex);

		// Remove nodes associated to subsets
		for (int i=graphHandler.nodeElements.size()-1; i>=0; i--) {
			if (graphHandler.subsetElementMap.containsKey(graphHandler.nodeElements.get(i).getKey())) {
				graphHandler.nodeElements.remove(i);
			}
		}
		
		// Add newly found node attributes to graph
		for (AttributeData entry : graphHandler.nodeAttributes) {
			tempIndex++;
			int attribute = graph.getObservableGraph().newAttribute(nodeType, entry.label, entry.dataType, AttributeKind.Basic);
			nodeAttributeList.add(attribute);
			nodeAttributeIndexList.add(tempIndex);
			System.out.println("attributeList entry " + entry.label + " " + tempIndex);
		}
		
		graph.getObservableGraph().importNodes(new CollectionsNodeReader(graphHandler.nodeElements),
				nodeType, nodeAttributeList, nodeAttributeIndexList, XMLUtils.UTF8, 1);

		// Directedness comes from the parsed file and applies to every edge of this type.
		edgeType = graph.getObservableGraph().newEdgeType("edge", graphHandler.areEdgesDirected, false);

		// Create edge attribute when importing edges for the Edge Index
		String tempAttributeKey = Double.toString(Math.random());
		while(existsAttributeName(tempAttributeKey, graphHandler.edgeAttributes)) {
			tempAttributeKey = Double.toString(Math.random());
		}
		
		AttributeList edgeAttributeList = new AttributeList();
		Int32List edgeAttributeIndexList = new Int32List();
		int edgeIndex = graph.getObservableGraph().newAttribute(
				edgeType, tempAttributeKey, DataType.String, AttributeKind.Indexed);
		// Edge rows carry the key in column 2 and the declared attributes from column 3 on; the
		// two column numbers passed with nodeAttribute to importEdges resolve both endpoints
		// through node.id values.
		tempIndex = 2;
		edgeAttributeList.add(edgeIndex);
		edgeAttributeIndexList.add(tempIndex);

		for (AttributeData entry : graphHandler.edgeAttributes) {
			tempIndex++;
			int attribute = graph.getObservableGraph().newAttribute(
					edgeType, entry.label, entry.dataType, AttributeKind.Basic);
			edgeAttributeList.add(attribute);
			edgeAttributeIndexList.add(tempIndex);
		}

		graph.getObservableGraph().importEdges(new CollectionsEdgeReader(graphHandler.edgeElements),
				edgeType, edgeAttributeList, edgeAttributeIndexList, 1, 0,
				nodeAttribute, nodeAttribute, XMLUtils.UTF8, 1);

		AttributeList subsetAttributeList = new AttributeList();
		Int32List subsetAttributeIndexList = new Int32List();
		subsetAttributeList.add(nodeAttribute);
		// Subset rows carry only their id in column 0, so subset nodes get no other attributes.
		subsetAttributeIndexList.add(0);

		graph.getObservableGraph().importNodes(CollectionsNodeReader.getCollectionsNodeReader(graphHandler.subsetElementMap.keySet()), 
				nodeType, subsetAttributeList, subsetAttributeIndexList, XMLUtils.UTF8, 1);

		for(Map.Entry<String, Set<Element>> entry : graphHandler.subsetElementMap.entrySet()) {
			System.out.println("Importing subset: " + entry.getKey() + " size=" + entry.getValue().size());
			// Each subset is created under its node.id value; members and edges are added only
			// when the handler recorded any for that key, since missing entries come back null.
			long oid = graph.getGraphHierarchy().createSubset(nodeAttribute, entry.getKey());
			
			Set<String> nodes = graphHandler.subsetNodeMap.get(entry.getKey());
			if (nodes != null) {
				graph.getGraphHierarchy().importNodes(oid, nodeAttribute, nodes);
			}
			
			Set<EdgeKey> edges = graphHandler.subsetEdgeMap.get(entry.getKey());
			if (edges != null) {
				graph.getGraphHierarchy().importEdges(oid, edgeType, nodeAttribute, nodeAttribute, edges);
			}
		}

		xmlGraphData = new XMLGraphData(graphHandler.getDocument());
		xmlGraphData.setObservableGraph(graph.getObservableGraph());
		xmlGraphData.loadNodeData(nodeAttribute, graphHandler.getNodeElements());
		// Edge data is keyed by the temporary index attribute, so that attribute has to exist
		// until this call.
		xmlGraphData.loadEdgeData(edgeIndex, graphHandler.getEdgeElements());
		
		// The data is stored under the key "GraphML", paired with a service descriptor naming the
		// XML data handler service, the DataHandler interface, the package "org.syritro.xml" and
		// version 1.0.0.
		graph.getDataCollection().addData("GraphML", new BundledData(xmlGraphData, 
				new BundledService(XMLGraphDataHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.xml",
				new Version(1, 0, 0), Activator.getBundleContext())));
		
		dataLinkedHashMap = new DataCollection();
		dataDependencies = new HashSet<DataDependency>();
		
		// Once the edge data is loaded, the temporary key attribute is no longer needed and is
		// removed from the edge type.
		graph.getObservableGraph().removeAttribute(edgeIndex);

		assignAppearance();
	}

	/**
	 * Exact, case-sensitive comparison against each label; an empty list gives false, so the first
	 * random name is kept.
	 */
	private boolean existsAttributeName(String name, List<AttributeData> attributeDataList) {
		for (AttributeData attributeData : attributeDataList) {
			if (name.equals(attributeData.label)) return true;
		}
		return false;
	}
	
	public void assignNodeAppearance(int index, int nodeType, Element nodeAppearance) {
	}

	public void assignEdgeAppearance(int index, Element edgeAppearance) {
	}

	public void assignAppearance() {
	}

	public WorkspaceGraph getWorkspaceGraph(Object... args) {
		return graph;
	}

	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, Object... args) {
		// Both arguments are ignored; the Unit wraps the collection and dependency set created at
		// the end of construction.
		return new Unit(dataLinkedHashMap, dataDependencies);
	}

	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	public List<LogRecord> getLogRecords() {
		return logRecords;
	}

}
