/*
 * Parses the file with JDOM and turns it into graph content in four passes, all in the
 * constructor. The passes create nodes for BioPAX elements with an rdf:ID, edges from each
 * interaction's participant properties, one subset per pathway, and finally an XMLGraphData that
 * links each node and edge to its XML element. The map from rdf:ID to node, filled by the first
 * pass, is what the later passes use to resolve "#id" references. Any parse or graph error is
 * thrown out of the constructor.
 */
package org.syritro.file.biopax;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.syritro.dex.ObservableGraph;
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

/**
 * Builds a workspace graph from a BioPAX Level 3 (OWL/RDF XML) file, as the BioPAX selections of
 * the XML menu read it: pathways and physical entities with an rdf:ID are "physicalEntity" nodes
 * keyed by "physicalEntity.id", interactions are "interaction" nodes with an edge to each entity
 * they refer to, and each pathway is a subset of its components. The parsed XML is attached as
 * "BioPAX XML" data.
 */
public class BioPAXWorkspaceGraphFactory implements WorkspaceGraphFactory, UnitFactory {

	static final Namespace bioPAXNamespace = Namespace.getNamespace("bp", "http://www.biopax.org/release/biopax-level3.owl#");

	static final Namespace rdfNamespace = Namespace.getNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");

	/**
	 * These are local names, matched only in the BioPAX namespace. Pathway is listed, so a pathway
	 * is both an entity node and a subset parent.
	 */
	static final Set<String> entityNames = new HashSet<String>(Arrays.asList("Pathway", "PhysicalEntity",
			"Protein", "SmallMolecule", "Complex", "Dna", "DnaRegion", "Rna", "RnaRegion"));

	static final Set<String> interactionNames = new HashSet<String>(Arrays.asList("Interaction",
			"Control", "Catalysis", "Modulation", "TemplateReactionRegulation", "Conversion",
			"BiochemicalReaction", "ComplexAssembly", "Degradation", "Transport",
			"TransportWithBiochemicalReaction", "MolecularInteraction", "GeneticInteraction", "TemplateReaction"));

	/**
	 * The interaction properties that become edges, each an edge type of its own name.
	 */
	static final Set<String> participantNames = new HashSet<String>(Arrays.asList("participant",
			"left", "right", "controller", "controlled"));

	WorkspaceGraph graph;
	/**
	 * Empty collections that getUnit hands back.
	 */
	DataCollection dataLinkedHashMap;
	Set<DataDependency> dataDependencies;

	XMLGraphData xmlGraphData;

	public BioPAXWorkspaceGraphFactory(File file, WorkspaceService workspace) throws Exception {
		// The new workspace graph is named after the file.
		this(file, workspace.newWorkspaceGraph(file.getName()));
	}

	public BioPAXWorkspaceGraphFactory(File file, WorkspaceGraph workspaceGraph) throws Exception {

		graph = workspaceGraph;
		ObservableGraph og = graph.getObservableGraph();

		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs from the opened file
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Throws on unreadable or malformed XML, which ends construction.
		Document document = builder.build(file);

		int entityType = og.newNodeType("physicalEntity");
		// An indexed string attribute, one per node type, holding the rdf:ID.
		int entityId = og.newAttribute(entityType, "physicalEntity.id", DataType.String, AttributeKind.Indexed);
		int interactionType = og.newNodeType("interaction");
		int interactionId = og.newAttribute(interactionType, "interaction.id", DataType.String, AttributeKind.Indexed);

		// Nodes by rdf:ID, so the rdf:resource references below ("#id") find them
		Map<String, Long> nodes = new HashMap<String, Long>();
		// Maps each node or edge OID to the one XML element it came from; it is fed to
		// XMLGraphData below.
		Map<Long, Set<Element>> elements = new HashMap<Long, Set<Element>>();
		List<Element> interactions = new ArrayList<Element>();
		List<Element> pathways = new ArrayList<Element>();
		// Walks all descendants in document order, nested ones too. Elements without an rdf:ID, or
		// with a name in neither set, make no node.
		for (Element element : document.getDescendants(Filters.element(bioPAXNamespace))) {
			String id = element.getAttributeValue("ID", rdfNamespace);
			long node;
			if (id != null && entityNames.contains(element.getName())) {
				node = og.newNode(entityType);
				og.setAttribute(node, entityId, new Value().setString(id));
				if (element.getName().equals("Pathway")) {
					pathways.add(element);
				}
			} else if (id != null && interactionNames.contains(element.getName())) {
				node = og.newNode(interactionType);
				og.setAttribute(node, interactionId, new Value().setString(id));
				interactions.add(element);
			} else {
				continue;
			}
			// A repeated rdf:ID makes a second node and takes over the lookup, so references reach
			// only the later node.
			nodes.put(id, node);
			elements.put(node, Collections.singleton(element));
		}

		// References to elements that are no node (or to other files) give no edge
		for (Element interaction : interactions) {
			long node = nodes.get(interaction.getAttributeValue("ID", rdfNamespace));
			for (Element property : interaction.getChildren()) {
				// Only the listed property names are resolved; other properties give null and no
				// edge.
				Long target = participantNames.contains(property.getName()) ? getReference(nodes, property) : null;
				if (target != null) {
					// Each property name gets an edge type the first time it is seen and reuses it
					// after that. Edges go from the interaction to the referenced node.
					int edgeType = og.findType(property.getName());
					if (edgeType == Type.InvalidType) {
						edgeType = og.newEdgeType(property.getName(), true, false);
					}
					elements.put(og.newEdge(edgeType, node, target), Collections.singleton(property));
				}
			}
		}

		for (Element pathway : pathways) {
			// A set, so a component named twice counts once.
			Set<Long> components = new HashSet<Long>();
			for (Element property : pathway.getChildren("pathwayComponent", bioPAXNamespace)) {
				Long component = getReference(nodes, property);
				if (component != null) {
					components.add(component);
				}
			}
			// Unresolved components are left out, so a pathway may get an empty subset under its
			// own node.
			graph.getGraphHierarchy().addGraphSubset(components, nodes.get(pathway.getAttributeValue("ID", rdfNamespace)));
		}

		xmlGraphData = new XMLGraphData(document);
		// The graph is set before loadData is given the element map.
		xmlGraphData.setObservableGraph(og);
		xmlGraphData.loadData(elements);

		graph.getDataCollection().addData("BioPAX XML", new BundledData(xmlGraphData,
				new BundledService(XMLGraphDataHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.xml",
				new Version(1, 0, 0), Activator.getBundleContext())));

		// getUnit returns these collections and ignores its arguments
		dataLinkedHashMap = new DataCollection();
		dataDependencies = new HashSet<DataDependency>();
	}

	/**
	 * The node a BioPAX property names by rdf:resource="#id", or null.
	 */
	private static Long getReference(Map<String, Long> nodes, Element property) {
		String resource = property.getAttributeValue("resource", rdfNamespace);
		// Properties outside the BioPAX namespace give null. "#p1" looks up "p1", while a resource
		// without "#" is looked up as it is.
		if (resource == null || !bioPAXNamespace.equals(property.getNamespace())) {
			return null;
		}
		return nodes.get(resource.startsWith("#") ? resource.substring(1) : resource);
	}

	/**
	 * Arguments are ignored, since the graph was built in the constructor.
	 */
	public WorkspaceGraph getWorkspaceGraph(Object... args) {
		return graph;
	}

	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, Object... args) {
		// The same two collections come back on each call.
		return new Unit(dataLinkedHashMap, dataDependencies);
	}

	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	public List<LogRecord> getLogRecords() {
		return logRecords;
	}

}
