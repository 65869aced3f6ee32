/*
 * Loads a CX file, a JSON array of aspect fragments, into a WorkspaceGraph. The constructor parses
 * the whole file and handles the known aspects in a fixed order: metaData, nodes, edges, node
 * attributes, edge attributes and cartesian layout. Nodes and edges are created in bulk on the
 * ObservableGraph. The maps from CX ids to OIDs and from attribute names to attribute handles are
 * fields that the later aspects read. The layout step first attaches index, layout, view and
 * render data to the graph and then writes coordinates, and getWorkspaceGraph hands back the
 * filled graph.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.OIDNodeIndex;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.defaultbundle.VisibleIndexHandler;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraph.PotentialEdge;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataHandler;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutHandler;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLGraphViewHandler;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler;
import org.seltarix.renderer.label.LabelRenderLayer;
import org.seltarix.renderer.label.LabelRenderLayerHandler;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayerHandler;
import org.osgi.framework.Version;

public class CXFileParser implements WorkspaceGraphFactory {
	
	public static final String NODES = "nodes";
	
	public static final String EDGES = "edges";
	
	public static final String NODE_ATTRIBUTES = "nodeAttributes";
	
	public static final String EDGE_ATRRIBUTES = "edgeAttributes";
	
	public static final String LAYOUT = "cartesianLayout";
	
	public static final String SOURCE = "s";
	
	public static final String TARGET = "t";
	
	public static final String ID = "@id";
	
	public static final String OID = "po";
	
	public static final String DT = "d";
	
	public static final String VALUE = "v";
	
	public static final String X = "x";
	/**
	 * The layout step reads y through CXFile.Y, which is "y", and not through this constant, which
	 * holds the same key as VALUE.
	 */
	public static final String Y = "v";
	
	/**
	 * The graph passed in by the caller; every aspect writes into its ObservableGraph, and
	 * buildData writes into its data and dependency collections.
	 */
	WorkspaceGraph graph;
	Set<File> fileSet;
	InputStream is;
	/**
	 * Maps the CX id of each node to its node OID. addNodes builds it, and addEdges,
	 * addNodeAttributes and addLayout read it. The keys are CX ids cut to int by intValue.
	 */
	Map<Integer, Long> nodeIdMap;
	
	ObservableGraph og;
	
	DataCollection dataLinkedHashMap;
	
	Set<DataDependency> dataDependencies;
	/**
	 * Maps attribute names to attribute handles for the node type. addNodes seeds it with "name"
	 * and "id" and drops "name" when no node has one; addNodeAttributes adds each new name it
	 * meets.
	 */
	private HashMap<String, Integer> nodeAttributeMap;
	
	/**
	 * Does the same for the edge type. addEdges seeds it with "name", "id" and "interaction", and
	 * drops "name" or "interaction" when no edge carries that key.
	 */
	private HashMap<String, Integer> edgeAttributeMap;

	private Long nodeCount;

	/**
	 * The node type handle set by addNodes; addNodeAttributes creates its new attributes on this
	 * type.
	 */
	private int nodeType;

	private Long edgeCount;

	/**
	 * The edge type handle set by addEdges; addEdgeAttributes creates its new attributes on this
	 * type.
	 */
	private int edgeType;

	private int idAttribute;

	private int edgeIdAttribute;

	/**
	 * Maps CX edge ids to edge OIDs. It is filled only after newEdges has given the edges their
	 * OIDs, and addEdgeAttributes resolves "po" through it.
	 */
	private HashMap<Integer, Long> edgeIdMap;

	/**
	 * All loading happens during construction. A read or JSON error is wrapped in a
	 * RuntimeException before any aspect runs, so in that case the graph is left untouched.
	 */
	public CXFileParser(File file, WorkspaceGraph graph){
		this.graph = graph;
		JSONParser parser = new JSONParser();
		JSONArray array = null;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			// parse the JSON doc
			
			 array = (JSONArray)parser.parse(br); 
			
			 // The try-with-resources closes the reader again afterwards; a second close of a
			 // closed reader has no effect.
			 br.close();
			
		} catch (IOException | ParseException e) {
			e.printStackTrace();
			// The wrapping lets the constructor go without a throws clause. CXFileOpen catches
			// only IOException, so this error reaches CXFileOpen's caller.
			throw new RuntimeException(e);
		} 
		
		// aspects are processed in this order, whatever their order in the file
		final String aspects[] = {"metaData", NODES, EDGES, NODE_ATTRIBUTES, EDGE_ATRRIBUTES, LAYOUT};
		// The order of the aspects array matters. Nodes fill nodeIdMap, which edges, node
		// attributes and the layout look up. Edges fill edgeIdMap and edgeAttributeMap, which edge
		// attributes need. The array is scanned once per aspect name, six passes in all.
		for (String name : aspects) {
			// merged stays null when no fragment names this aspect, and the aspect is then
			// skipped. For example, a file without cartesianLayout never calls buildData, so no
			// view or render data is attached.
			JSONArray merged = null;
			for (Object o : array) {			
				JSONObject jsonObject = (JSONObject) o;
				Set<String> keys = jsonObject.keySet();
				// Only the first key of each fragment names its aspect. A fragment whose first key
				// is not in the aspects list is ignored. The entries of every fragment with a matching
				// key are joined and processed in one call, so an aspect may be split over several fragments.
				String key = keys.iterator().next();
				if (key.equals(name)) {
					if (merged == null) {
						merged = new JSONArray();
					}
					// The value under the aspect key must be a JSON array, or the cast throws
					// ClassCastException.
					merged.addAll((JSONArray) jsonObject.get(key));
				}
			} 
			if (merged != null) {
				// The merged entries are wrapped back under the aspect name, so each add method
				// can take the single value of a one-key object.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(name, merged);
				processAspect(name, jsonObject);
			}
		}
	}

	/**
	 * Chooses the handler by aspect name; the constructor passes only names from its own list.
	 */
	private void processAspect(String key, JSONObject jsonObject) {	
		if (key.equals("metaData")) {
			processMetadata(jsonObject);
		} else if (key.equals(NODES)) {
			addNodes(jsonObject);
		} else if (key.equals(EDGES)) {
			addEdges(jsonObject);
		} else if (key.equals(NODE_ATTRIBUTES)) {
			addNodeAttributes(jsonObject);
		} else if (key.equals(EDGE_ATRRIBUTES)) {
			addEdgeAttributes(jsonObject);
		} else if (key.equals(LAYOUT)) {
			addLayout(jsonObject);
		}		
	}

	/**
	 * Calls buildData first, so that graphIndex and layout exist before any coordinate is written.
	 * Each entry carries "node", "x" and "y". The CX node id becomes an OID through nodeIdMap, and
	 * the OID becomes a layout index through the node index. Example: with nodeIdMap mapping 5 to
	 * 1024, the entry {node: 5, x: 1.5, y: -2} writes x 1.5 and y -2.0 at the index the node index
	 * gives for 1024. This needs the nodes aspect to have run.
	 */
	private void addLayout(JSONObject jsonObject) {
		buildData();
		
		Collection<Object> aspectNodes = jsonObject.values();
		JSONArray array = (JSONArray)aspectNodes.iterator().next();
		OIDNodeIndex oidNodeIndex = this.graphIndex.getNodeIndex();	
		for (Object o : array) {
			JSONObject jo = (JSONObject)o;
			int nodeId = ((Number)jo.get(CXFile.NODE)).intValue();
			float x = ((Number)jo.get(CXFile.X)).floatValue();
			float y = ((Number)jo.get(CXFile.Y)).floatValue();
			int index = oidNodeIndex.getIndex(nodeIdMap.get(nodeId));
			layout.setX(index, x);
			layout.setY(index, y);			
		}
	}

	/**
	 * Groups the entries by their "n" name, creates a graph attribute for each name not yet known,
	 * and writes each group with a single setAttributes call. Example: {n:"w", d:"double", po:3,
	 * v:"0.5"} and {n:"w", d:"double", po:4, v:2} create one Double attribute "w" and set 0.5 and
	 * 2.0 on the OIDs that edgeIdMap holds for 3 and 4.
	 */
	private void addEdgeAttributes(JSONObject jsonObject) {
		Collection<Object> aspectNodes = jsonObject.values();
		JSONArray array = (JSONArray)aspectNodes.iterator().next();
		Map<String, Map<Long, Value>> valueMaps = new HashMap<String, Map<Long, Value>>();
		for (Object o : array) {
			JSONObject jo = (JSONObject)o;
			String name = (String)jo.get(CXFile.N);
			Map<Long, Value> valueMap = valueMaps.get(name);
			String dTString = (String)jo.get(DT);
			int poInt = ((Number)jo.get(OID)).intValue();
			// valueMap is null only for the first entry of a name. A name already in
			// edgeAttributeMap, such as "id", or "interaction" when edges carried it, reuses that
			// attribute, so its values overwrite the ones addEdges set.
			if (valueMap == null) {		
				if (!edgeAttributeMap.containsKey(name)) {
					// The attribute type comes from the first entry of a name, while each entry's
					// value is converted by its own "d".
					DataType dt = findDataType(dTString);
					System.out.println("creating attribute. type: " + edgeType + ", name: " + name + ", dataType: " + dt);
					int attr = graph.getObservableGraph().newAttribute(edgeType, name, dt, AttributeKind.Basic);
					edgeAttributeMap.put(name, attr);
				}		
				valueMap = new HashMap<Long, Value>();
				assert valueMap != null;
				valueMaps.put(name, valueMap);
			}
			valueMap.put(edgeIdMap.get(poInt), getValue(dTString, jo.get(VALUE)));
		}
		
		for (Map.Entry<String, Map<Long, Value>> entry : valueMaps.entrySet()) {	
			graph.getObservableGraph().setAttributes(edgeAttributeMap.get(entry.getKey()), entry.getValue());
		}
		
	}
	
	/**
	 * Maps a CX type name to a DataType. A null type, "string" and any unlisted name, such as
	 * "float", all give String.
	 */
	private static DataType findDataType(String dTString) {
		if (dTString != null && !dTString.equals("string")) {
			if (dTString.equals("integer")) {
				return DataType.Integer;
			} else if (dTString.equals("long")) {
				return DataType.Long;
			} else if (dTString.equals("double")) {
				return DataType.Double;
			} else if (dTString.equals("boolean")) {
				return DataType.Boolean;
			}
		}
		return DataType.String;	
	}
	
	/**
	 * Builds a Value of the type named by dTString and accepts the raw value either as a JSON
	 * string to parse or as a JSON number. For example, "integer" with "42" and "integer" with 42
	 * both give 42. Numbers are narrowed, so a long 3000000000 under "integer" wraps through
	 * intValue. A bad numeric string throws NumberFormatException, and a boolean value that is
	 * neither a String nor a Boolean throws ClassCastException.
	 */
	private static Value getValue(String dTString, Object jo) {
		if (dTString != null) {
			if (dTString.equals("integer")) {
				if (jo instanceof String) {
					return new Value().setInteger(Integer.parseInt((String)jo));
				} else {
					return new Value().setInteger(((Number)jo).intValue());
				}
			} else if (dTString.equals("long")) {
				if (jo instanceof String) {
					return new Value().setLong(Long.parseLong((String)jo));
				} else {
					return new Value().setLong(((Number)jo).longValue());
				}
			} else if (dTString.equals("double")) {
				if (jo instanceof String) {
					return new Value().setDouble(Double.parseDouble((String)jo));
				} else {
					return new Value().setDouble(((Number)jo).doubleValue());
				}
			} else if (dTString.equals("boolean")) {
				if (jo instanceof String) {
					return new Value().setBoolean(Boolean.parseBoolean((String)jo));
				} else {
					return new Value().setBoolean(((Boolean)jo).booleanValue());
				}
			}
		}
		// A null type and any unlisted type end up here and are stored as text; a missing "v"
		// makes jo null, and toString then throws.
		String value = jo.toString();
		// Long strings are cut at 2047 characters. For example, a 3000-character value keeps its
		// first 2047 characters and logs one severe record to WORKSPACE_LOGGER.
		if (value.length() > 2047) {
			value = value.substring(0, 2047);
			Logger.getLogger("WORKSPACE_LOGGER").severe("String value exceded 2047 characters. Truncated.");
		}
		return new Value().setString(value);
	}

	/**
	 * Uses the same grouping as addEdgeAttributes, but for nodes. "po" is a CX node id resolved
	 * through nodeIdMap, and the names "name" and "id" reuse the attributes that addNodes created
	 * whenever they are still in nodeAttributeMap.
	 */
	private void addNodeAttributes(JSONObject jsonObject) {
		Collection<Object> aspectNodes = jsonObject.values();
		JSONArray array = (JSONArray)aspectNodes.iterator().next();
		Map<String, Map<Long, Value>> valueMaps = new HashMap<String, Map<Long, Value>>();
		for (Object o : array) {
			JSONObject jo = (JSONObject)o;
			String name = (String)jo.get(CXFile.N);
			Map<Long, Value> valueMap = valueMaps.get(name);
			String dTString = (String)jo.get(DT);
			int poInt = ((Number)jo.get(OID)).intValue();
			if (valueMap == null) {		
				if (!nodeAttributeMap.containsKey(name)) {
					DataType dt = findDataType(dTString);
					System.out.println("creating attribute. type: " + nodeType + ", name: " + name + ", dataType: " + dt);
					int attr = graph.getObservableGraph().newAttribute(nodeType, name, dt, AttributeKind.Basic);
					nodeAttributeMap.put(name, attr);
				}		
					valueMap = new HashMap<Long, Value>();
					assert valueMap != null;
					valueMaps.put(name, valueMap);
			}
			
			assert nodeIdMap != null;
			// The asserts run only when assertions are enabled; on failure they report the whole
			// map and the missing id.
			assert nodeIdMap.get(poInt) != null : nodeIdMap + " " + poInt;
			valueMap.put(nodeIdMap.get(poInt), getValue(dTString, jo.get(VALUE)));
		}
		for (Map.Entry<String, Map<Long, Value>> entry : valueMaps.entrySet()) {	
			graph.getObservableGraph().setAttributes(nodeAttributeMap.get(entry.getKey()), entry.getValue());
		}
		
	}

	/**
	 * Creates the edge type with name, id and interaction attributes and builds one PotentialEdge
	 * per entry. It creates all the edges in one newEdges call, then reads back each OID to fill
	 * edgeIdMap and to write the id, name and interaction values. Endpoints "s" and "t" are looked
	 * up in nodeIdMap, so this needs addNodes to have run first.
	 */
	private void addEdges(JSONObject jsonObject) {
		edgeType = graph.getObservableGraph().newEdgeType("edge", false, false);
		final int nameAttribute = graph.getObservableGraph().newAttribute(edgeType, "name", DataType.String, AttributeKind.Indexed);
		edgeIdAttribute = graph.getObservableGraph().newAttribute(edgeType, "id", DataType.Integer, AttributeKind.Unique);
		
		final int interactionAttribute = graph.getObservableGraph().newAttribute(edgeType, CXFile.INTERACTION, DataType.String, AttributeKind.Basic);
		
		edgeAttributeMap = new HashMap<String, Integer>();
		edgeIdMap = new HashMap<Integer, Long>();
		edgeAttributeMap.put("name", nameAttribute);
		edgeAttributeMap.put("id", edgeIdAttribute);
		edgeAttributeMap.put("interaction", interactionAttribute);
		// These maps are keyed by CX id, so a repeated "@id" keeps only its last entry, and only
		// that edge is created.
		HashMap<Integer, PotentialEdge> peMap = new HashMap<Integer, PotentialEdge>();
		Collection<Object> edges = jsonObject.values();
		JSONArray array = (JSONArray)edges.iterator().next();
		HashMap<Integer, String> nameMap = new HashMap<Integer, String>();
		HashMap<Integer, String> interactionMap = new HashMap<Integer, String>();
		for (Object o : array) {
			JSONObject jo = (JSONObject)o;
			// The cast expects an integral JSON number, which json-simple parses as Long; an id
			// written as 1.0 is parsed as Double and throws ClassCastException.
			int id = ((Long)jo.get(ID)).intValue();
			String name = (String)jo.get(CXFile.N);
			String in = (String)jo.get(CXFile.I);
			assert nodeIdMap != null;
			Long source = nodeIdMap.get (((Long)jo.get(CXFile.S)).intValue());
			Long target = nodeIdMap.get (((Long)jo.get(CXFile.T)).intValue());
			
			assert source != null: id + " " + jo.get(CXFile.S) + " " + nodeIdMap;
			assert target != null: id + " " + jo.get(CXFile.T) + " " + nodeIdMap;
			PotentialEdge pe = this.graph.getObservableGraph().new PotentialEdge(edgeType, source, target);
			peMap.put(id, pe);
			if (name != null) {
				nameMap.put(id, name);
			}
			if (in != null) {
				interactionMap.put(id, in);
			}
		}
		// The OIDs exist only after this call, which is why getOid is read in the loop below and
		// not earlier.
		graph.getObservableGraph().newEdges(peMap.values());
		
		HashMap<Long, Value> idValueMap = new HashMap<Long, Value>();
		HashMap<Long, Value> nameValueMap = new HashMap<Long, Value>();
		HashMap<Long, Value> interactionValueMap = new HashMap<Long, Value>();
		
		for (Map.Entry<Integer, PotentialEdge> entry : peMap.entrySet()) {
			edgeIdMap.put(entry.getKey(), entry.getValue().getOid());
			idValueMap.put(entry.getValue().getOid(), new Value().setInteger(entry.getKey()));
			String name = nameMap.get(entry.getKey());
			if (name != null) {
				nameValueMap.put(entry.getValue().getOid(), new Value().setString(name));
			}
			String in = interactionMap.get(entry.getKey());
			if (in != null) {
				interactionValueMap.put(entry.getValue().getOid(), new Value().setString(in));
			}
			
			
		}
		graph.getObservableGraph().setAttributes(edgeIdAttribute, idValueMap);
		// An attribute that got no values is removed and dropped from the map, so a later
		// edgeAttributes entry with that name creates a new Basic attribute instead.
		if (nameValueMap.isEmpty()) {
			graph.getObservableGraph().removeAttribute(nameAttribute);
			this.edgeAttributeMap.remove("name");
		} else {
			graph.getObservableGraph().setAttributes(nameAttribute, nameValueMap);
		}
		
		if (interactionValueMap.isEmpty()) {
			graph.getObservableGraph().removeAttribute(interactionAttribute);
			this.edgeAttributeMap.remove("interaction");
		} else {
			graph.getObservableGraph().setAttributes(interactionAttribute, interactionValueMap);
		}
		
	}

	/**
	 * Only the node and edge element counts are read, and both are only printed. A count that is
	 * missing stays null.
	 */
	private void processMetadata(JSONObject jsonObject) {
		Collection<Object> metaData = jsonObject.values();
		JSONArray array = (JSONArray)metaData.iterator().next();		
		for (Object o : array) {
			JSONObject jsonObject1 = (JSONObject) o;
			String name = (String)jsonObject1.get(CXFile.NAME);
			if (name.equals(NODES)) {
				nodeCount = (Long)jsonObject1.get(CXFile.ELEMENT_COUNT);
			} else if (name.equals(EDGES)) {
				edgeCount = (Long)jsonObject1.get(CXFile.ELEMENT_COUNT);
			}
		}	
		System.out.println("Processed metadata. Node Count: " + nodeCount + ", Edge Count: " + edgeCount);
	}

	private void addNodes(JSONObject jsonObject) {		
		// Entries from all nodes fragments arrive merged, so this map is built once per file.
		nodeIdMap = new HashMap<Integer, Long>();
		assert graph != null;
		assert graph.getObservableGraph() != null;
		nodeType = graph.getObservableGraph().newNodeType("node");
		final int nameAttribute = graph.getObservableGraph().newAttribute(nodeType, "name", DataType.String, AttributeKind.Indexed);
		idAttribute = graph.getObservableGraph().newAttribute(nodeType, "id", DataType.Integer, AttributeKind.Unique);
		nodeAttributeMap = new HashMap<String, Integer>();
		nodeAttributeMap.put("name", nameAttribute);
		nodeAttributeMap.put("id", idAttribute);
        //build a map from the node objects by looking up the id
		Collection<Object> metaData = jsonObject.values();
		JSONArray array = (JSONArray)metaData.iterator().next();		
		
		// One node is created up front for each entry in the nodes array, whatever the metaData
		// elementCount says. Each entry then takes the next OID in iterator order.
		Set<Long> nodes = graph.getObservableGraph().newNodes(array.size(), nodeType);
		Iterator<Long> nodeoids =  nodes.iterator();

		HashMap<Long, Value> idValueMap = new HashMap<Long, Value>();
		HashMap<Long, Value> nameValueMap = new HashMap<Long, Value>();
		
		for (Object o : array) {
			JSONObject jo = (JSONObject)o;
			int id = ((Long)jo.get(CXFile.ID)).intValue();
			String name = (String)jo.get(CXFile.N);
		
			Long oid = nodeoids.next(); 
			
			// A repeated "@id" overwrites this mapping, so the earlier node can no longer be
			// reached by edges, attributes or the layout.
			nodeIdMap.put(id, oid);
			
			idValueMap.put(oid, new Value().setInteger(id));
			
			if (name != null) {
				nameValueMap.put(oid, new Value().setString(name));
			}
			
		}
		graph.getObservableGraph().setAttributes(idAttribute, idValueMap);
		if (nameValueMap.isEmpty()) {
			graph.getObservableGraph().removeAttribute(nameAttribute);
			nodeAttributeMap.remove("name");			
		} else {
			System.out.println("nameValueMap: " + nameValueMap);
			graph.getObservableGraph().setAttributes(nameAttribute, nameValueMap);
		}
		
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph(Object ... args) {
		return graph;
	}

	public List<LogRecord> getLogRecords() {
		return logRecords ;
	}
	
	// TODO Should this really be added by the factory?
	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	private org.syritro.defaultbundle.GraphIndex graphIndex;

	private Layout layout;
	
	/**
	 * Adds seven data objects to the graph's data collection: GraphIndex, VisibleIndex, LAYOUT,
	 * OGLGraphView and the label, node and edge renderers. Each is wrapped in a BundledService
	 * that names its handler service, bundle and version 1.0.0. It also records named
	 * dependencies: GraphIndex with VisibleIndex and LAYOUT, those two with OGLGraphView, and
	 * OGLGraphView with each renderer. This needs Activator.getContext, so the bundle must be
	 * started.
	 */
	private void buildData() {

		graphIndex = new org.syritro.defaultbundle.GraphIndex();
		BundledService<DataHandler<org.syritro.defaultbundle.GraphIndex>> indexBundledClass = new BundledService<DataHandler<org.syritro.defaultbundle.GraphIndex>>(GraphIndexHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.defaultbundle", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("GraphIndex", new BundledData<org.syritro.defaultbundle.GraphIndex>(graphIndex, indexBundledClass));
		// addLayout reads the node index from this GraphIndex right after this call.
		graphIndex.setObservableGraph(graph.getObservableGraph());
		
		VisibleIndex visibleIndex = new VisibleIndex();
		BundledService<? extends DataHandler<VisibleIndex>> visibleIndexBundledClass = new BundledService<DataHandler<VisibleIndex>>(VisibleIndexHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.defaultbundle", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("VisibleIndex", new BundledData<VisibleIndex>(visibleIndex, visibleIndexBundledClass));
		graph.getDependencyCollection().setDataDependency(new DataDependency("GraphIndex", "VisibleIndex"));
		
		layout = new Layout();
		BundledService<? extends DataHandler<Layout>> layoutBundledClass = new BundledService<DataHandler<Layout>>(LayoutHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.layout", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("LAYOUT", new BundledData<Layout>(layout, layoutBundledClass));
		graph.getDependencyCollection().setDataDependency(new DataDependency("GraphIndex", "LAYOUT"));
		
		OGLGraphView graphData = new OGLGraphView();
		BundledService<? extends DataHandler<OGLGraphView>> bundledClass = new BundledService<DataHandler<OGLGraphView>>(OGLGraphViewHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("OGLGraphView", new BundledData<OGLGraphView>(graphData, bundledClass));
		graph.getDependencyCollection().setDataDependency(new DataDependency("LAYOUT", "OGLGraphView"));
		graph.getDependencyCollection().setDataDependency(new DataDependency("VisibleIndex", "OGLGraphView"));

		LabelRenderLayer labelRenderData = new LabelRenderLayer();
		BundledService<? extends DataHandler<LabelRenderLayer>> bundledClass1 = new BundledService<DataHandler<LabelRenderLayer>>(LabelRenderLayerHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("Label Renderer", new BundledData<LabelRenderLayer>(labelRenderData, bundledClass1));
		graph.getDependencyCollection().setDataDependency(new DataDependency("OGLGraphView", "Label Renderer"));
		
		DefaultNodeRenderLayer nodeRenderData = new DefaultNodeRenderLayer();
		BundledService<? extends DataHandler<DefaultNodeRenderLayer>> bundledClass2 = new BundledService<DataHandler<DefaultNodeRenderLayer>>(DefaultNodeRenderLayerHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("Node Renderer", new BundledData<DefaultNodeRenderLayer>(nodeRenderData, bundledClass2));
		graph.getDependencyCollection().setDataDependency(new DataDependency("OGLGraphView", "Node Renderer"));
		
		// Only the edge renderer is guarded. An OIDIndexException there is printed, the steps
		// after the throwing call are skipped, and the data added above stays in place.
		try {
		DefaultEdgeRenderLayer edgeRenderData = new DefaultEdgeRenderLayer();
		BundledService<? extends DataHandler<DefaultEdgeRenderLayer>> bundledClass3 = new BundledService<DataHandler<DefaultEdgeRenderLayer>>(DefaultEdgeRenderLayerHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer", new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData("Edge Renderer", new BundledData<DefaultEdgeRenderLayer>(edgeRenderData, bundledClass3));
		graph.getDependencyCollection().setDataDependency(new DataDependency("OGLGraphView", "Edge Renderer"));
		} catch (OIDIndex.OIDIndexException e) {

			e.printStackTrace();
		}
	}

}
