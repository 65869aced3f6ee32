/*
 * Builds a workspace graph from SBML files. Each file is parsed with SAX into a handler that
 * exposes the model element and the document. Species, reactions and parameters then become typed
 * nodes that carry an indexed id attribute, and reactant and product references become edges
 * between species and reaction nodes. The elements behind each node are gathered by node id and
 * stored, with the whole document, as XML graph data keyed by file name. getWorkspaceGraph runs
 * the build, and getUnit returns what that build stored, so getUnit belongs after it.
 */
package org.syritro.file.sbml;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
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

public class SBMLFileParser implements WorkspaceGraphFactory, UnitFactory {

    /**
     * Supplied by the caller; buildGraph adds nodes and edges to its observable graph.
     */
    WorkspaceGraph graph;
    /**
     * The File constructor fills this with just the one file it is given.
     */
    Set<File> fileSet;
    Map<String, Long> nodeIdMap;
    ObservableGraph og;
    /**
     * Receives one XML data entry for each file whose build reaches the end, and getUnit hands it
     * out.
     */
    DataCollection dataLinkedHashMap;
    /**
     * Stays null until a file's build gets through without an exception; it is then set to an
     * empty set.
     */
    Set<DataDependency> dataDependencies;
    TreeMap<Long, Set<Element>> newGraphDataMap;

    private SBMLFileParser(WorkspaceGraph graph) {
	this.graph = graph;
	nodeIdMap = new TreeMap<String, Long>();
	dataLinkedHashMap = new DataCollection();
    }

    public SBMLFileParser(File file, WorkspaceGraph graph) {
	this(graph);
	fileSet = new HashSet<File>();
	fileSet.add(file);
    }

    public SBMLFileParser(ByteArrayInputStream byteArrayInputStream,
	    WorkspaceGraph graph) {

    }

    /**
     * Returns the filled handler, or null after logging a SEVERE record if setting a feature,
     * creating the parser or parsing throws, for example on malformed XML.
     */
    public SBMLContentHandler getContentHandler(File xmlFile) {
	SAXParserFactory parserFactor = SAXParserFactory.newInstance();
	// Needed because buildGraph finds children by the model element's namespace rather than by
	// bare name.
	parserFactor.setNamespaceAware(true);
	SAXParser parser;
	SBMLContentHandler contentHandler = new SBMLContentHandler();
	try {
	    // keep external entities and DTDs from being resolved
	    parserFactor.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parserFactor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    parserFactor.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    parser = parserFactor.newSAXParser();
	    parser.parse(xmlFile, contentHandler);
	    return contentHandler;
	} catch (Exception e) {
	    e.printStackTrace();
	    logError("Could not parse SBML file " + xmlFile.getName(), e);
	}
	return null;
    }

    /**
     * Works through the files one at a time. Species go first so that reactions can find species
     * nodes in objectIdMap, then reactions and their edges, then parameters.
     */
    public void buildGraph() {
	og = graph.getObservableGraph();
	for (File f : fileSet) {
	    SBMLContentHandler ch = null;
	    try {
		ch = getContentHandler(f);
	    } catch (Throwable t) {
		t.printStackTrace();
	    }
	    if (ch != null) {
		Element root = ch.getModelElement();
		// Maps each SBML id to its node oid within one file; an id seen twice keeps the later
		// node.
		Map<String, Long> objectIdMap = new HashMap<String, Long>();
		int nodetype = og.newNodeType(SBMLClass.species.name());
		int reactiontype = og.newNodeType(SBMLClass.reaction.name());
		int reversibletype = og.newEdgeType(
			SBMLFile.REVERSIBLE, false, false);
		int irreversibletype = og.newEdgeType(
			SBMLFile.IRREVERSIBLE, true, false);
		// One global, indexed string attribute holds the SBML id of every node made below.
		int idAttr = og.newAttribute(Type.GlobalType,
			SBMLFile.ID, DataType.String,
			AttributeKind.Indexed);
		GraphDataMap gdm = new GraphDataMap();
		try {
		    Element componentElement = null;
		    componentElement = root.getChild(
			    SBMLComponent.listOfSpecies.name(),
			    root.getNamespace());
		    if (componentElement != null) {
			List<Element> speciesList = componentElement
				.getChildren();
			// Makes all species nodes in one call; the iterator gives one oid per element in list
			// order.
			Collection<Long> newNodes = og
				.newNodes(speciesList.size(), nodetype);
			Iterator<Long> itr = newNodes.iterator();
			for (Element species : speciesList) {
			    long nodeoid = itr.next();
			    gdm.addEntry(nodeoid, species);
			    String id = species.getAttributeValue(SBMLFile.ID);
			    og.setAttribute(nodeoid, idAttr, new Value()
				    .setString(id));
			    objectIdMap.put(id, nodeoid);
			}
		    }
		    componentElement = root.getChild(
			    SBMLComponent.listOfReactions.name(),
			    root.getNamespace());
		    if (componentElement != null) {
			List<ObservableGraph.PotentialEdge> newEdges = new LinkedList<ObservableGraph.PotentialEdge>();
			List<Element> reactionList = componentElement
				.getChildren();
			Collection<Long> newNodes = og.newNodes(
				reactionList.size(), reactiontype);
			Iterator<Long> itr = newNodes.iterator();
			for (Element reaction : reactionList) {
			    long nodeRxnOid = itr.next();
			    gdm.addEntry(nodeRxnOid, reaction);
			    String rxnId = reaction.getAttributeValue(SBMLFile.ID);
			    og.setAttribute(nodeRxnOid, idAttr,
				    new Value().setString(rxnId));
			    objectIdMap.put(rxnId, nodeRxnOid);
			    // A missing reversible attribute, or one reading "true" in any case, keeps the
			    // reversible type; any other value, such as "false" or "0", makes the edges
			    // irreversible.
			    int rxnType = reversibletype;
			    String isReversible = reaction.getAttributeValue(SBMLFile.REVERSIBLE);
			    if (!(isReversible == null || Boolean.parseBoolean(isReversible)))
				rxnType = irreversibletype;
			    List<Element> reactantElementList = reaction.getChildren(SBMLFile.LIST_OF_REACTANTS, reaction.getNamespace());
			    for (Element elist : reactantElementList) {
				for (Element reactantElement : elist.getChildren()) {
				    // A reactant edge runs from the species to the reaction, and a product edge
				    // runs from the reaction to the species. So a reaction R turning A into B
				    // gives A to R and R to B. The species is found through the reference's
				    // attribute named species.
				    newEdges.add(og.new PotentialEdge(rxnType, objectIdMap.get(reactantElement.getAttributeValue(SBMLClass.species.name())), nodeRxnOid));
				}
			    }
			    List<Element> productElementList = reaction.getChildren(SBMLFile.LIST_OF_PRODUCTS, reaction.getNamespace());
			    for (Element elist : productElementList) {
				for (Element productElement : elist.getChildren()) {
				    newEdges.add(og.new PotentialEdge(rxnType, nodeRxnOid, objectIdMap.get(productElement.getAttributeValue(SBMLClass.species.name()))));
				}
			    }
			}
			// Creates all the reaction edges in one batch, after every reaction node exists.
			og.newEdges(newEdges);
		    }
		    componentElement = root.getChild(
			    SBMLComponent.listOfParameters.name(),
			    root.getNamespace());
		    if (componentElement != null) {
			// The parameter node type is created only when the model has a parameter list.
			nodetype = og.newNodeType(SBMLClass.parameter.name());
			List<Element> parameterList = componentElement
				.getChildren();
			Collection<Long> newNodes = og
				.newNodes(parameterList.size(), nodetype);
			Iterator<Long> itr = newNodes.iterator();
			for (Element parameter : parameterList) {
			    long nodeoid = itr.next();
			    gdm.addEntry(nodeoid, parameter);
			    String id = parameter.getAttributeValue(SBMLFile.ID);
			    og.setAttribute(nodeoid, idAttr, new Value()
				    .setString(id));
			    objectIdMap.put(id, nodeoid);
			}
		    }

		    // Wraps the whole parsed document and hands it the map from node oid to elements.
		    XMLGraphData xmlData = new XMLGraphData(ch.getDocument());
		    xmlData.setObservableGraph(graph.getObservableGraph());
		    xmlData.loadData(gdm);
		    // Stored under the file's name, together with a service reference naming the XML data
		    // handler at version 1.0.0 and this bundle's context.
		    dataLinkedHashMap
			    .addData(
				    f.getName(),
				    new BundledData(
					    xmlData,
					    new BundledService(
						    XMLGraphDataHandler.SERVICE_NAME,
						    DataHandler.class.getName(),
						    "org.syritro.xml",
						    new Version(1, 0, 0),
						    Activator.getBundleContext())));

		    dataDependencies = new HashSet<DataDependency>();
		} catch (Exception e) {
		    e.printStackTrace();
		    logError("Could not build graph from SBML file " + f.getName(), e);
		}
	    }
	}
    }

    @Override
    public WorkspaceGraph getWorkspaceGraph(Object... arg0) {
	try {
	    buildGraph();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return graph;
    }

    @Override
    public Unit getUnit(DataCollection dataCollection,
	    DataDependencyCollection dataDependencyCollection, Object... arg2) {
	return new Unit(dataLinkedHashMap, dataDependencies);
    }

    /**
     * Records are added in the order errors occur, and getLogRecords returns this same list.
     */
    List<LogRecord> logRecords = new ArrayList<LogRecord>();

    @Override
    public List<LogRecord> getLogRecords() {
	return logRecords;
    }

    private void logError(String message, Throwable t) {
	LogRecord record = new LogRecord(Level.SEVERE, message);
	record.setThrown(t);
	logRecords.add(record);
    }

}
