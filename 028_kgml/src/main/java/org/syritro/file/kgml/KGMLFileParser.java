/*
 * Builds a workspace graph from KGML input parsed with SAX into a KGMLContentHandler, whose entry,
 * relation and reaction element sets become nodes and edges of the ObservableGraph.
 * getWorkspaceGraph drives buildGraph over the stream or the file set. Entries must be processed
 * first, because relations and reactions look up node oids in nodeIdMap, which
 * processEntryElements fills. Each input also yields an XMLGraphData holding its parsed document
 * and a GraphDataMap from oids to elements, stored under the input's name in dataLinkedHashMap.
 * getUnit hands that collection out, so it is meaningful only after getWorkspaceGraph has run.
 */
package org.syritro.file.kgml;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.LogRecord;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom2.Element;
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
import org.syritro.xml.XMLGraphData;
import org.syritro.xml.XMLGraphDataHandler;
import org.osgi.framework.Version;

public class KGMLFileParser implements WorkspaceGraphFactory, UnitFactory {

	public static final String KEGG_ID_ATTRIBUTE_NAME="KEGG ID";

	public static final String RELATION = "relation";

	public static final String REACTION = "reaction";

	public static final String ENTRY = "entry";

	public static final String REACTION_SUBSTRATE = "reaction substrate";

	public static final String SUBSTRATE = "substrate";

	public static final String REACTION_PRODUCT = "reaction product";

	public static final String REACTION_CATALYSIS = "reaction catalysis";

	public static final String ID = "id";

	public static final String NAME = "name";

	public static final String TYPE = "type";

	public static final String GROUP = "group";

	public static final String UNDEFINED = "undefined";

	public static final String ENTRY1 = "entry1";

	public static final String ENTRY2 = "entry2";

	public static final String COMPONENT = "component";

	WorkspaceGraph graph;
	Set<File> fileSet;
	InputStream is;
	/**
	 * Maps KGML element ids, and the negative temporary keys given to new reactions, to graph
	 * oids; it lives across buildGraph calls, so a later input's ids replace an earlier input's.
	 */
	Map<Integer,Long> nodeIdMap;
	ObservableGraph og;
	/**
	 * Receives one BundledData per built input, keyed by the data name, which is the file name
	 * when reading files.
	 */
	DataCollection dataLinkedHashMap;
	/**
	 * Stays null until a build succeeds, then is replaced by an empty set on each build; getUnit
	 * passes it on as is.
	 */
	Set<DataDependency> dataDependencies;
	TreeMap<Long, Set<Element>> newGraphDataMap;
	private String dataName;

	/**
	 * Every other constructor chains here, so the graph, id map and data collection always exist.
	 */
	KGMLFileParser(WorkspaceGraph graph) {
		this.graph=graph;
		this.nodeIdMap=new TreeMap<Integer,Long>(); 
		this.dataLinkedHashMap=new DataCollection();
	}

	KGMLFileParser(File file, WorkspaceGraph graph) {
		this(graph);
		fileSet=new HashSet<File>();
		fileSet.add(file);
	}

	/**
	 * A stream given here takes precedence over files in getWorkspaceGraph.
	 */
	public KGMLFileParser(InputStream is, String dataName, WorkspaceGraph graph) {
		this(graph);
		this.is=is;
		this.dataName=dataName;
	}

	KGMLFileParser(Set<File> fileSet, WorkspaceGraph graph) {
		this(graph);
		this.fileSet=fileSet;
	}
	
	/**
	 * Parses the whole file with external entities and external DTD loading turned off; any
	 * failure is printed and null returned.
	 */
	public KGMLContentHandler getContentHandler(File file) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		KGMLContentHandler kgmlContentHandler = new KGMLContentHandler();
		SAXParser saxParser = null;

		try {
			//Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser = factory.newSAXParser();
			saxParser.parse(file, kgmlContentHandler);
			return kgmlContentHandler;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the file variant but over a stream; this is the variant buildGraph uses, and a null
	 * result makes buildGraph add nothing.
	 */
	public KGMLContentHandler getContentHandler(InputStream is) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		KGMLContentHandler kgmlContentHandler = new KGMLContentHandler();
		SAXParser saxParser = null;

		try {
			//Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser = factory.newSAXParser();
			saxParser.parse(is, kgmlContentHandler);
			return kgmlContentHandler;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds each file in turn through the stream variant, closing each stream via
	 * try-with-resources; once the thread is interrupted the remaining files are skipped, and an
	 * IOException skips only that file.
	 */
	public void buildGraph(Set<File> fileSet) {
		og=graph.getObservableGraph();
		for (File f: fileSet) {
			if(!Thread.currentThread().isInterrupted()){
				try (FileInputStream is=new FileInputStream(f)) {
					buildGraph(is,f.getName());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void buildGraph(InputStream is1, String dataName1) {
		og=graph.getObservableGraph();
		KGMLContentHandler kch=getContentHandler(is1);
		if (kch!=null) {
			System.out.println("KGMLContentHandler: found "+kch.getEntryElementSet().size()+
					" entry, "+kch.getRelationElementSet().size()+" relation, "+kch.getReactionElementSet().size()+
					" reaction elements");

			GraphDataMap graphDataMap=new GraphDataMap();
			// Empty sets are skipped, and the order matters: relations and reactions read node
			// oids that processEntryElements put into nodeIdMap.
			if (!kch.getEntryElementSet().isEmpty()) processEntryElements(kch, graphDataMap);
			if (!kch.getRelationElementSet().isEmpty()) processRelationElements(kch, graphDataMap);
			if (!kch.getReactionElementSet().isEmpty()) processReactionElements(kch, graphDataMap);
				
			// The parsed document and the oid-to-element map become the data attached to this
			// input.
			XMLGraphData kgmlGraphData=new XMLGraphData(kch.getDocument());
			kgmlGraphData.setObservableGraph(graph.getObservableGraph());
			kgmlGraphData.loadData(graphDataMap);
		
			// Bundled with the XML data handler service, found through the bundle context that
			// Activator saved at start.
			dataLinkedHashMap.addData(dataName1, new BundledData(kgmlGraphData, new BundledService<XMLGraphDataHandler>(XMLGraphDataHandler.SERVICE_NAME,
					DataHandler.class.getName(),
					"org.syritro.xml",
					new Version(1,0,0), Activator.getBundleContext())));
			dataDependencies=new HashSet<DataDependency>();
		}
	}


	/**
	 * Creates one directed relation edge from entry1 to entry2 for each relation whose endpoints
	 * are not yet joined by a relation edge, then records the element under the new edge's oid.
	 * Both entry ids must already be in nodeIdMap, or the unboxing of a null fails; a relation
	 * matching an existing edge adds no data.
	 */
	void processRelationElements(
			KGMLContentHandler kch, GraphDataMap graphDataMap) {
		Map<ObservableGraph.PotentialEdge, Element> newRelationEdgeMap
		=new HashMap<ObservableGraph.PotentialEdge, Element>();
		// The relation edge type is created on first use and reused after that.
		int relationEdgeType=og.findType(RELATION);
		if(relationEdgeType==Type.InvalidType)
			relationEdgeType=og.newEdgeType(RELATION, true, false);
		for(Element re: kch.getRelationElementSet()){
			long entry1=nodeIdMap.get(Integer.parseInt(re.getAttributeValue(ENTRY1)));
			long entry2=nodeIdMap.get(Integer.parseInt(re.getAttributeValue(ENTRY2)));

			long oid=og.findEdge(relationEdgeType, entry1, entry2);
			
			if(oid==Objects.InvalidOID)

				newRelationEdgeMap.put(og.new PotentialEdge(relationEdgeType, entry1, entry2), re);
		}
		// Edges are made in one batch, and each PotentialEdge key has its oid read only after this
		// call.
		og.newEdges(newRelationEdgeMap.keySet());

		for(Entry<ObservableGraph.PotentialEdge, Element> e:newRelationEdgeMap.entrySet())
			graphDataMap.addEntry(e.getKey().getOid(), e.getValue());
	}

	/**
	 * Adds a reaction node for each reaction whose name is not yet a KEGG ID value on a reaction
	 * node, plus catalysis, substrate and product edges for it; reactions already in the graph get
	 * neither edges nor data entries.
	 */
	void processReactionElements(
			KGMLContentHandler kch, GraphDataMap graphDataMap) {

		Set<ObservableGraph.PotentialEdge> newReactionEdgeSet=new HashSet<ObservableGraph.PotentialEdge>();

		int reactionNodeType=og.findType(REACTION);
		if(reactionNodeType==Type.InvalidType)
			reactionNodeType=og.newNodeType(REACTION);

		int attId=og.findAttribute(reactionNodeType, KEGG_ID_ATTRIBUTE_NAME);
		if(attId==Attribute.InvalidAttribute)
			attId=og.newAttribute(reactionNodeType, KEGG_ID_ATTRIBUTE_NAME,
					DataType.String, AttributeKind.Indexed);

		int reactionSubstrateEdgeType=og.findType(REACTION_SUBSTRATE);
		if(reactionSubstrateEdgeType==Type.InvalidType)
			reactionSubstrateEdgeType=og.newEdgeType(REACTION_SUBSTRATE, true, false);

		int reactionProductEdgeType=og.findType(REACTION_PRODUCT);
		if(reactionProductEdgeType==Type.InvalidType)
			reactionProductEdgeType=og.newEdgeType(REACTION_PRODUCT, true, false);

		int reactionCatalysisEdgeType=og.findType(REACTION_CATALYSIS);
		if(reactionCatalysisEdgeType==Type.InvalidType)
			reactionCatalysisEdgeType=og.newEdgeType(REACTION_CATALYSIS, true, false);

		TreeMap<Integer, Element> newReactionMap
		=new TreeMap<Integer, Element>();

		Map<Integer, Integer> reactionCatalysisEdgeMap
		=new HashMap<Integer, Integer>();

		List<int[]> reactionSubstrateEdgeMap
		=new ArrayList<int[]>();

		List<int[]> reactionProductEdgeMap
		=new ArrayList<int[]>();

		//New reaction nodes get temporary negative ids
		int key=-1;

		for(Element re: kch.getReactionElementSet()){
			String name=re.getAttributeValue(NAME);
			long enId=og.findObject(attId,
					new Value().setString(name));
			if(enId==Objects.InvalidOID){
				newReactionMap.put(key, re);

				// The reaction's own id attribute names the catalysing entry, so the catalysis
				// edge later runs from that entry's node to the new reaction node.
				reactionCatalysisEdgeMap.put(Integer.parseInt(re.getAttributeValue(ID))
						, key);

				// Stored as (source, target) pairs; the edges below
				// run from the substrate to the reaction and from the reaction to the product.
				for(Element sube: re.getChildren()){
					if(sube.getName().equalsIgnoreCase(SUBSTRATE))
						reactionSubstrateEdgeMap.add(new int[]{Integer.parseInt(sube.getAttributeValue(ID)), key});
					else
						reactionProductEdgeMap.add(new int[]{key, Integer.parseInt(sube.getAttributeValue(ID))});
				}
				key--;
			}
		}

		// key ends one below the last key used, so -key-1 counts the new reactions: three new
		// reactions take keys -1, -2, -3, leave key at -4, and ask for 3 nodes.
		Collection<Long> newReactionNodeSet=og.newNodes(-key-1, reactionNodeType);

		Iterator<Long> it=newReactionNodeSet.iterator();

		// The TreeMap walks keys in ascending order, -3, -2, -1, pairing each with the next new
		// oid; the temporary key goes into nodeIdMap so the edge loops below can resolve it.
		for(Entry<Integer, Element> e:newReactionMap.entrySet()){
			int elementId=e.getKey();

			long enId=it.next();

			nodeIdMap.put(elementId, enId);

			og.setAttribute(enId, attId, new Value().setString(e.getValue().getAttributeValue(NAME)));

			graphDataMap.addEntry(enId, e.getValue());
		}

		// Substrate, product and catalysis ids must all resolve through nodeIdMap, which holds the
		// entries from processEntryElements and the temporary reaction keys.
		for(Entry<Integer, Integer> e:reactionCatalysisEdgeMap.entrySet())
			newReactionEdgeSet.add(
					og.new PotentialEdge(
							reactionCatalysisEdgeType,
							nodeIdMap.get(e.getKey()), nodeIdMap.get(e.getValue())));

		for(int[] p:reactionSubstrateEdgeMap)
			newReactionEdgeSet.add(
					og.new PotentialEdge(
							reactionSubstrateEdgeType,
							nodeIdMap.get(p[0]), nodeIdMap.get(p[1])));

		for(int[] p:reactionProductEdgeMap)
			newReactionEdgeSet.add(
					og.new PotentialEdge(
							reactionProductEdgeType,
							nodeIdMap.get(p[0]), nodeIdMap.get(p[1])));

		// All reaction edges are made in one batch once every endpoint is known.
		og.newEdges(newReactionEdgeSet);
	}

	/**
	 * Maps each entry element to a graph node: entries named undefined always get a fresh node,
	 * names already held as KEGG ID values reuse that node, and any other name gets one new node
	 * per distinct name. Group entries among the new mappings then become hierarchy subsets of
	 * their components.
	 */
	void processEntryElements(
			KGMLContentHandler kch, GraphDataMap graphDataMap) {

		TreeMap<Integer, Element> newEnMap=new TreeMap<Integer, Element>();

		Set<String> enNameSet=new HashSet<String>();

		int entryNodeType=og.findType(ENTRY);
		if(entryNodeType==Type.InvalidType)
			entryNodeType=og.newNodeType(ENTRY);

		int attId=og.findAttribute(entryNodeType, KEGG_ID_ATTRIBUTE_NAME);
		if(attId==Attribute.InvalidAttribute)
			attId=og.newAttribute(entryNodeType, KEGG_ID_ATTRIBUTE_NAME,
					DataType.String, AttributeKind.Indexed);

		// Counts undefined entries; each needs its own node, since they share no name to match on.
		int en=0;

		for(Element e: kch.getEntryElementSet()){
			String name=e.getAttributeValue(NAME);
			int id=Integer.parseInt(e.getAttributeValue(ID));

			if(name.equals(UNDEFINED)){
				newEnMap.put(id, e);
				en++;continue;
			}

			long enId=og.findObject(attId,
					new Value().setString(name));
			if(enId==Objects.InvalidOID){
				newEnMap.put(id, e);
				enNameSet.add(name);
			} else{
				nodeIdMap.put(id,enId);
				graphDataMap.addEntry(enId, e);
			}
		}

		// Example: entry 1 undefined, entries 2 and 3 both named X, entry 4 named Y already in the
		// graph give en=1 and enNameSet={X}, so 2 nodes are made; entry 4 was mapped in the first
		// loop.
		Collection<Long> newEnNodeSet=og.newNodes(en+enNameSet.size(), entryNodeType);

		Iterator<Long> it=newEnNodeSet.iterator();

		HashMap<Long, Value> nameAttIdValueHashMap=new HashMap<Long, Value>();
		HashMap<Long, Set<Long>> graphHierarchyHashMap=new HashMap<Long, Set<Long>>();
		HashMap<Long, Element> groupEntryMap=new HashMap<Long, Element>();

		for(Entry<Integer, Element> e:newEnMap.entrySet()){
			int elementId=e.getKey();
			Element entry=e.getValue();
			String nameValue=entry.getAttributeValue(NAME);
			long en1=0;
			if(nameValue.equals(UNDEFINED)){
				en1=it.next();
				nodeIdMap.put(elementId, en1);
				graphDataMap.addEntry(en1, entry);
				// Undefined nodes get their name attribute in one batch through setAttributes at
				// the end.
				nameAttIdValueHashMap.put(en1, 
						new Value().setString(
								entry.getAttributeValue(NAME)));
			}else{
				Value value=new Value().setString(nameValue);
				// Looking the name up again lets a second entry with the same new name find the
				// node the first one just got, since setAttribute below takes effect at once.
				en1=og.findObject(attId, value);
				if(en1==Objects.InvalidOID){
					en1=it.next();

					og.setAttribute(en1, attId, value);
				}
				nodeIdMap.put(elementId, en1);
				graphDataMap.addEntry(en1, entry);
			}
			// Component lookups run after this loop, once every entry of this file is mapped.
			if(entry.getAttributeValue(TYPE).equalsIgnoreCase(GROUP))
				groupEntryMap.put(en1, entry);
		}
		// Each group node's oid maps to the set of its component nodes' oids.
		for(Entry<Long, Element> g:groupEntryMap.entrySet()){
			HashSet<Long> set=new HashSet<Long>();
			//Collect the node ids of the group's components
			for(Element comp:g.getValue().getChildren())
				if(comp.getName().equalsIgnoreCase(COMPONENT))
					set.add(nodeIdMap.get(Integer.parseInt(comp.getAttributeValue(ID))));
			graphHierarchyHashMap.put(g.getKey(), set);
		}
		//Update the hierarchies
		graph.getGraphHierarchy().importSubsets(graphHierarchyHashMap);
		//Add the data
		og.setAttributes(attId, nameAttIdValueHashMap);
	}

	/**
	 * Arguments are ignored; a stream from the stream constructor is built instead of the file
	 * set, and exceptions from building files are printed rather than thrown.
	 */
	public WorkspaceGraph getWorkspaceGraph(Object... args) {
		if(is!=null)buildGraph(is,dataName);
		else{
			try {
				buildGraph(fileSet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return graph;
	}

	/**
	 * Ignores its arguments and returns the data gathered by the builds, with the dependency set
	 * from the latest one.
	 */
	public Unit getUnit(DataCollection datasContainer,
			DataDependencyCollection dependenciesContainer,
			Object... workspaceGraph) {
		return new Unit(dataLinkedHashMap, dataDependencies);
	}

	List<LogRecord> logRecords=new ArrayList<LogRecord>();

	@Override
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}
}
