/*
 * Reads a zipped session into a new workspace graph in one call of getWorkspaceGraph. Each zip
 * entry is parsed into a DOM root and sorted into networks, views or the style map. One view is
 * chosen and its network imported: addNodes fills nodeIdMap, and addEdges, addView and
 * addVisualStyle all turn XGMML node ids into OIDs through it. buildData runs between the import
 * and the view steps because it creates graphIndex, layout, graphView and the edge render layer
 * that addView and addVisualStyle write into. Skipped edges, bad values and a failed edge renderer
 * are recorded as warnings in logRecords.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.defaultbundle.VisibleIndexHandler;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraph.PotentialEdge;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.math.Point2D;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutHandler;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.Workspace;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a workspace graph from a Cytoscape session (.cys), a zip holding the networks and views
 * as XGMML and the visual styles in session_vizmap.xml. The work is done in getWorkspaceGraph: one
 * view is picked (ViewSelector when there are several), its network's nodes, edges and attributes
 * are imported, the view's positions go into the layout and the visual style into the render
 * layers.
 */
public class CysFileParser implements WorkspaceGraphFactory {

	/**
	 * The session zip, opened only inside getWorkspaceGraph.
	 */
	private final File file;
	/**
	 * Creates the WorkspaceGraph that receives every imported node, edge and data item.
	 */
	private final Workspace workspace;

	/**
	 * Both are set by getWorkspaceGraph before any import step; every add method writes through
	 * og.
	 */
	private WorkspaceGraph graph;
	private ObservableGraph og;

	/**
	 * Sparksee type ids made by addNodes and addEdges, later passed to addAttributes and the
	 * appearance parsers.
	 */
	private int nodeType;
	private int edgeType;

	/** network XGMML node id to node OID */
	private Map<Integer, Long> nodeIdMap;

	/**
	 * Created in buildData and filled by addView and addVisualStyle; edgeRenderData stays null
	 * when the edge renderer could not be created.
	 */
	private GraphIndex graphIndex;
	private Layout layout;
	private OGLGraphView graphView;
	private DefaultEdgeRenderLayer edgeRenderData;

	/**
	 * Not cleared by this class, so a second getWorkspaceGraph call appends to the same list.
	 */
	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	/**
	 * Only stores its arguments; nothing is read until getWorkspaceGraph.
	 */
	public CysFileParser(File file, Workspace workspace) {
		this.file = file;
		this.workspace = workspace;
	}

	/**
	 * The args are not read. With no views, view stays null, the first network in zip order is
	 * imported, no positions are set and only the first visual style, or one lacking a name
	 * attribute, can apply. If the selector returns a name not in viewNames, indexOf gives -1 and
	 * the first view is used.
	 */
	@Override
	public WorkspaceGraph getWorkspaceGraph(Object... args) throws Exception {
		// Root elements of the network and view XGMML files, by network id and in file order.
		Map<String, Element> networks = new LinkedHashMap<String, Element>();
		// views and viewNames grow together, so one index picks the same view in both.
		List<Element> views = new ArrayList<Element>();
		List<String> viewNames = new ArrayList<String>();
		Element vizmap = null;

		// Every DOM tree is fully built in memory before the zip is closed in finally, which also
		// runs when a parse throws.
		ZipFile zipFile = new ZipFile(file);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				if (entry.isDirectory())
					continue;
				// Folder tests come first, so an entry inside the networks or views folder is
				// never taken as the style map even if its name ends like one.
				if (inFolder(name, CysFile.NETWORKS)) {
					Element root = parse(zipFile, entry);
					// A later network with the same id replaces the earlier one but keeps the
					// earlier position in the LinkedHashMap.
					networks.put(root.getAttribute(CysFile.ID), root);
				} else if (inFolder(name, CysFile.VIEWS)) {
					Element root = parse(zipFile, entry);
					views.add(root);
					// For example, entry Session/views/2-B.xgmml with label B is listed as "B
					// (2-B.xgmml)".
					viewNames.add(root.getAttribute(CysFile.LABEL) + " (" + name.substring(name.lastIndexOf('/') + 1) + ")");
				} else if (name.endsWith(CysFile.VIZMAP)) {
					// When several entries end with the style map name, the last one in zip order
					// wins.
					vizmap = parse(zipFile, entry);
				}
			}
		} finally {
			zipFile.close();
		}

		// Checked before newWorkspaceGraph, so a session with no network creates no graph in the
		// workspace.
		if (networks.isEmpty()) {
			throw new IOException("No network in session file " + file.getName());
		}

		// Pick the view; its network is the one to import.
		Element view = null;
		if (views.size() == 1) {
			view = views.get(0);
		} else if (views.size() > 1) {
			ViewSelector selector = new ViewSelector("Select a view", viewNames.toArray(new String[viewNames.size()]));
			int selected = viewNames.indexOf(selector.getView());
			view = views.get(selected < 0 ? 0 : selected);
		}
		Element network = null;
		// A view whose network id matches no network falls back to the first network; its
		// positions still apply to whichever node ids match.
		if (view != null)
			network = networks.get(view.getAttribute(CysFile.NETWORK_ID));
		if (network == null)
			network = networks.values().iterator().next();

		String graphName = network.getAttribute(CysFile.LABEL);
		// getAttribute returns an empty string for a missing label, so the graph is then named
		// after the file.
		graph = workspace.newWorkspaceGraph(graphName.length() > 0 ? graphName : file.getName());
		og = graph.getObservableGraph();

		// Nodes first, because addEdges resolves source and target through nodeIdMap.
		addNodes(network);
		addEdges(network);

		// Must precede addView and addVisualStyle, which dereference graphIndex, layout and
		// graphView.
		buildData();

		if (view != null)
			addView(view);

		if (vizmap != null)
			addVisualStyle(vizmap, view);

		return graph;
	}

	/**
	 * Whether the zip entry lies in a folder of that name, e.g. "Session/networks/1-A.xgmml".
	 */
	private static boolean inFolder(String entryName, String folder) {
		// With folder F, "F/a", "S/F/a" and "S/F/G/a" match, while "xF/a" does not.
		return entryName.startsWith(folder + "/") || entryName.contains("/" + folder + "/");
	}

	/**
	 * Not namespace aware, so prefixed names such as cy:nodeId are read as they are written.
	 * External entities and DTDs are not loaded.
	 */
	private static Element parse(ZipFile zipFile, ZipEntry entry) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		// A new factory and builder per entry, so no parser state is shared between entries.
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream input = zipFile.getInputStream(entry);
		try {
			Document document = builder.parse(input);
			return document.getDocumentElement();
		} finally {
			// Closes only the entry stream; the ZipFile is closed by the caller.
			input.close();
		}
	}

	/**
	 * The direct child elements of the element with that tag, in document order.
	 */
	private static List<Element> children(Element element, String tag) {
		List<Element> output = new ArrayList<Element>();
		// Walks sibling links because getElementsByTagName would also return deeper descendants
		// with the same tag.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals(tag))
				output.add((Element) child);
		}
		return output;
	}

	private void addNodes(Element network) {
		// Each import makes a fresh node type, reused by addAttributes and NodeAppearanceParser.
		nodeType = og.newNodeType(CysFile.NODE);
		List<NodeDescriptor> descriptors = new ArrayList<NodeDescriptor>();
		List<Element> elements = children(network, CysFile.NODE);
		for (Element element : elements) {
			// A missing or non-numeric id makes parseInt throw NumberFormatException, which
			// nothing here catches, so the whole import stops.
			descriptors.add(new NodeDescriptor(Integer.parseInt(element.getAttribute(CysFile.ID)), element.getAttribute(CysFile.LABEL)));
		}

		nodeIdMap = new HashMap<Integer, Long>();
		Set<Long> nodes = og.newNodes(descriptors.size(), nodeType);
		// New nodes take the OIDs in iterator order, one per descriptor.
		List<Long> oids = new ArrayList<Long>(nodes);
		// With duplicate XGMML ids the later node's OID wins; the earlier node stays in the graph
		// but has no nodeIdMap entry.
		for (int i = 0; i < descriptors.size(); i++) {
			nodeIdMap.put(descriptors.get(i).id, oids.get(i));
		}

		// Insertion order keeps document order, so addAttributes types each att name by the first
		// node carrying it.
		Map<Long, Element> elementMap = new LinkedHashMap<Long, Element>();
		Map<Long, String> labels = new HashMap<Long, String>();
		for (int i = 0; i < descriptors.size(); i++) {
			elementMap.put(oids.get(i), elements.get(i));
			labels.put(oids.get(i), descriptors.get(i).label);
		}
		addAttributes(nodeType, elementMap, labels);
	}

	private void addEdges(Element network) {
		// Only "1" or "true" make the edge type directed; absence or any other value gives
		// undirected.
		boolean directed = "1".equals(network.getAttribute("directed")) || "true".equals(network.getAttribute("directed"));
		edgeType = og.newEdgeType(CysFile.EDGE, directed, false);

		List<EdgeDescriptor> descriptors = new ArrayList<EdgeDescriptor>();
		List<Element> elements = new ArrayList<Element>();
		List<PotentialEdge> potentialEdges = new ArrayList<PotentialEdge>();
		for (Element element : children(network, CysFile.EDGE)) {
			String edgeDirected = element.getAttribute(CysFile.DIRECTED);
			EdgeDescriptor descriptor = new EdgeDescriptor(Integer.parseInt(element.getAttribute(CysFile.ID)),
					element.getAttribute(CysFile.LABEL), Integer.parseInt(element.getAttribute(CysFile.SOURCE)),
					Integer.parseInt(element.getAttribute(CysFile.TARGET)),
					edgeDirected.length() > 0 ? "1".equals(edgeDirected) || "true".equals(edgeDirected) : directed);
			Long source = nodeIdMap.get(descriptor.source);
			Long target = nodeIdMap.get(descriptor.target);
			// Edges to unknown node ids are dropped with a warning, so descriptors, elements and
			// potentialEdges stay parallel lists of kept edges only.
			if (source == null || target == null) {
				logRecords.add(new LogRecord(Level.WARNING, "Edge " + descriptor.id + " refers to a missing node; skipped."));
				continue;
			}
			descriptors.add(descriptor);
			elements.add(element);
			potentialEdges.add(og.new PotentialEdge(edgeType, source, target));
		}
		// One batch call; the loop below then reads each new OID through getOid of its
		// PotentialEdge.
		og.newEdges(potentialEdges);

		Map<Long, Element> elementMap = new LinkedHashMap<Long, Element>();
		Map<Long, String> labels = new HashMap<Long, String>();
		// Index i pairs each kept edge's OID with its element and label because the three lists
		// grew together.
		for (int i = 0; i < potentialEdges.size(); i++) {
			elementMap.put(potentialEdges.get(i).getOid(), elements.get(i));
			labels.put(potentialEdges.get(i).getOid(), descriptors.get(i).label);
		}
		addAttributes(edgeType, elementMap, labels);
	}

	/**
	 * Imports the att children of each element as attributes of the type, typed by the first att
	 * of each name (list atts are left out). Objects without a "name" att get their label as name.
	 */
	private void addAttributes(int type, Map<Long, Element> elementMap, Map<Long, String> labels) {
		Map<String, DataType> dataTypes = new LinkedHashMap<String, DataType>();
		Map<String, Map<Long, Value>> valueMaps = new LinkedHashMap<String, Map<Long, Value>>();
		// Registered first as String, so an att named like CysFile.NAME is always converted as
		// String, whatever its own type says.
		dataTypes.put(CysFile.NAME, DataType.String);
		valueMaps.put(CysFile.NAME, new HashMap<Long, Value>());

		for (Map.Entry<Long, Element> entry : elementMap.entrySet()) {
			for (Element att : children(entry.getValue(), CysFile.ATT)) {
				String name = att.getAttribute(CysFile.NAME);
				// The first att of a name fixes its type for all objects; for example if score is
				// first integer and later real with 1.5, the later one goes through the Integer
				// converter, and a NumberFormatException drops only that value with a warning.
				DataType dataType = dataTypes.get(name);
				if (dataType == null) {
					dataType = dataType(att.getAttribute("type"));
					// Lists and unknown types are skipped without registering the name, so a later
					// att of that name with a scalar type can still register it.
					if (dataType == null)
						continue;
					dataTypes.put(name, dataType);
					valueMaps.put(name, new HashMap<Long, Value>());
				}
				try {
					valueMaps.get(name).put(entry.getKey(), Converter.getConverter(dataType).getValue(att.getAttribute(CysFile.VALUE)));
				} catch (NumberFormatException e) {
					logRecords.add(new LogRecord(Level.WARNING, "Value " + att.getAttribute(CysFile.VALUE) + " of " + name + " is not a number; skipped."));
				}
			}
			String label = labels.get(entry.getKey());
			if (!valueMaps.get(CysFile.NAME).containsKey(entry.getKey()) && label != null && label.length() > 0)
				valueMaps.get(CysFile.NAME).put(entry.getKey(), new Value().setString(label));
		}

		// Attributes with no stored values are not created, e.g. name when every object lacked
		// both a name att and a label.
		for (Map.Entry<String, Map<Long, Value>> entry : valueMaps.entrySet()) {
			if (entry.getValue().isEmpty())
				continue;
			// Only name is Indexed; every other attribute is Basic.
			AttributeKind kind = entry.getKey().equals(CysFile.NAME) ? AttributeKind.Indexed : AttributeKind.Basic;
			// Created only after all objects are scanned, so each attribute gets all its values in
			// one setAttributes call.
			int attribute = og.newAttribute(type, entry.getKey(), dataTypes.get(entry.getKey()), kind);
			og.setAttributes(attribute, entry.getValue());
		}
	}

	/**
	 * The Sparksee type of an XGMML att type, or null for lists and unknown types.
	 */
	private static DataType dataType(String type) {
		// Matching is exact and case-sensitive; "real" and "double" both give Double, and a
		// missing type attribute gives null like a list.
		if (type.equals("string"))
			return DataType.String;
		else if (type.equals("integer"))
			return DataType.Integer;
		else if (type.equals("long"))
			return DataType.Long;
		else if (type.equals("real") || type.equals("double"))
			return DataType.Double;
		else if (type.equals("boolean"))
			return DataType.Boolean;
		else
			return null;
	}

	/**
	 * Node positions, locked node appearance and the view centre and zoom.
	 */
	private void addView(Element view) {
		for (Element node : children(view, CysFile.NODE)) {
			String nodeId = node.getAttribute(CysFile.NODE_ID);
			// View nodes without a node id, or whose id is not in the imported network, are
			// skipped.
			if (nodeId.length() == 0)
				continue;
			Long oid = nodeIdMap.get(Integer.parseInt(nodeId));
			if (oid == null)
				continue;
			// The layout is addressed by the graph index's node position, not by OID.
			int index = graphIndex.getNodeIndex().getIndex(oid);
			// A later graphics element overrides an earlier one, and a missing coordinate keeps
			// the layout's current value.
			for (Element graphics : children(node, CysFile.GRAPHICS)) {
				if (graphics.getAttribute(CysFile.X).length() > 0)
					layout.setX(index, Float.parseFloat(graphics.getAttribute(CysFile.X)));
				if (graphics.getAttribute(CysFile.Y).length() > 0)
					layout.setY(index, Float.parseFloat(graphics.getAttribute(CysFile.Y)));
			}
		}

		// The centre defaults to the origin when the view has no centre atts; zoom is set only
		// when present.
		float x = 0, y = 0;
		for (Element graphics : children(view, CysFile.GRAPHICS)) {
			for (Element att : children(graphics, CysFile.ATT)) {
				String name = att.getAttribute(CysFile.NAME);
				if (name.equals(CysFile.VIEW_X))
					x = Float.parseFloat(att.getAttribute(CysFile.VALUE));
				else if (name.equals(CysFile.VIEW_Y))
					y = Float.parseFloat(att.getAttribute(CysFile.VALUE));
				else if (name.equals(CysFile.ZOOM))
					graphView.setZoom(Float.parseFloat(att.getAttribute(CysFile.VALUE)));
			}
		}
		// Always called, so a view without centre atts is centred on 0,0.
		graphView.setPosition2D(new Point2D(x, y));
	}

	/**
	 * The view's visual style (by cy:visualStyle, else the first one) with the view's locked node
	 * properties, applied to the node and edge render layers.
	 */
	private void addVisualStyle(Element vizmap, Element view) {
		List<Element> styles = children(vizmap, CysFile.VISUAL_STYLE);
		// A style map without visual styles leaves the render layers as buildData made them.
		if (styles.isEmpty())
			return;
		Element style = styles.get(0);
		String styleName = view == null ? "" : view.getAttribute(CysFile.CY_VISUAL_STYLE);
		// No break: with duplicate names the last match wins, and with no view only a style
		// lacking a name attribute matches the empty name.
		for (Element candidate : styles) {
			if (candidate.getAttribute(CysFile.NAME).equals(styleName))
				style = candidate;
		}

		// Style rules are parsed first, then each view node's locked properties, and
		// applyAppearance runs once after both.
		NodeAppearanceParser nodeAppearanceParser = new NodeAppearanceParser(graph, nodeType, graphIndex);
		for (Element nodeStyle : children(style, CysFile.NODE))
			nodeAppearanceParser.parse(nodeStyle);
		if (view != null) {
			for (Element node : children(view, CysFile.NODE)) {
				// Same id checks as addView: an empty or unknown node id skips the node.
				Long oid = node.getAttribute(CysFile.NODE_ID).length() == 0 ? null
						: nodeIdMap.get(Integer.parseInt(node.getAttribute(CysFile.NODE_ID)));
				if (oid == null)
					continue;
				for (Element graphics : children(node, CysFile.GRAPHICS)) {
					for (Element att : children(graphics, CysFile.ATT)) {
						if (att.getAttribute(CysFile.NAME).equals(CysFile.LOCKED_VISUAL_PROPERTIES))
							nodeAppearanceParser.parseLockedProperties(att, graphIndex.getNodeIndex().getIndex(oid));
					}
				}
			}
		}
		nodeAppearanceParser.applyAppearance();

		// Null when buildData could not create the edge renderer, so edge styles are skipped.
		if (edgeRenderData != null) {
			EdgeAppearanceParser edgeAppearanceParser = new EdgeAppearanceParser(graph, edgeType, graphIndex);
			for (Element edgeStyle : children(style, CysFile.EDGE))
				edgeAppearanceParser.parse(edgeStyle);
			edgeAppearanceParser.applyAppearance();
			// EdgeWidthSetter stores widths without updating.
			edgeRenderData.updateWidths();
		}
	}

	/**
	 * The same data and dependencies as CXFileParser.buildData: GraphIndex to VisibleIndex and
	 * LAYOUT, both to OGLGraphView, then to each renderer.
	 */
	private void buildData() {
		// Each data item is added before any item that names it as a parent.
		graphIndex = new GraphIndex();
		addData("GraphIndex", graphIndex, GraphIndexHandler.SERVICE_NAME, "org.syritro.defaultbundle");
		graphIndex.setObservableGraph(og);

		addData("VisibleIndex", new VisibleIndex(), VisibleIndexHandler.SERVICE_NAME, "org.syritro.defaultbundle", "GraphIndex");

		layout = new Layout();
		addData("LAYOUT", layout, LayoutHandler.SERVICE_NAME, "org.syritro.layout", "GraphIndex");

		graphView = new OGLGraphView();
		addData("OGLGraphView", graphView, OGLGraphViewHandler.SERVICE_NAME, "org.seltarix.gui.opengl", "LAYOUT", "VisibleIndex");

		addData("Label Renderer", new LabelRenderLayer(), LabelRenderLayerHandler.SERVICE_NAME, "org.seltarix.gui.opengl.renderer", "OGLGraphView");

		addData("Node Renderer", new DefaultNodeRenderLayer(), DefaultNodeRenderLayerHandler.SERVICE_NAME, "org.seltarix.gui.opengl.renderer", "OGLGraphView");

		// Only the edge renderer is guarded: an OIDIndexException is printed and logged as a
		// warning, and the import goes on without edge styles.
		try {
			DefaultEdgeRenderLayer edgeRenderLayer = new DefaultEdgeRenderLayer();
			addData("Edge Renderer", edgeRenderLayer, DefaultEdgeRenderLayerHandler.SERVICE_NAME, "org.seltarix.gui.opengl.renderer", "OGLGraphView");
			// Assigned only after addData succeeds, so a failed layer is never styled.
			edgeRenderData = edgeRenderLayer;
		} catch (OIDIndex.OIDIndexException e) {
			e.printStackTrace();
			logRecords.add(new LogRecord(Level.WARNING, "Edge renderer could not be created (" + e.getMessage() + "); edge styles are not applied."));
		}
	}

	/**
	 * Adds the data under the key, handled by the named handler service of the bundle, as a child
	 * of each parent in turn.
	 */
	private <D extends Data> void addData(String key, D data, String handler, String bundle, String... parents) {
		// The handler is found as a DataHandler service by name in the given bundle at version
		// 1.0.0, through this bundle's Activator context.
		BundledService<DataHandler<D>> bundledClass = new BundledService<DataHandler<D>>(handler, DataHandler.class.getName(), bundle, new Version(1, 0, 0), Activator.getContext());
		graph.getDataCollection().addData(key, new BundledData<D>(data, bundledClass));
		// One dependency from each parent key to this key; with no parents, as for GraphIndex,
		// none is added.
		for (String parent : parents)
			graph.getDependencyCollection().setDataDependency(new DataDependency(parent, key));
	}

	@Override
	public List<LogRecord> getLogRecords() {
		// Returns the list itself, so callers also see records added after the call.
		return logRecords;
	}
}
