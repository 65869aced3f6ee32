/*
 * Parses an OBO file and copies its link database into a workspace graph, all inside the
 * constructor. Each identified object becomes a node with ID, name and joined synonyms. Each link
 * of the built-in properties and of the session's properties becomes an edge between parent and
 * child, and the import matches both ends against the ID attribute. After construction,
 * getWorkspaceGraph returns the filled graph and getUnit wraps an empty data collection and
 * dependency set.
 */
package org.syritro.obo.file;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.LogRecord;

import org.syritro.dex.CollectionsEdgeReader;
import org.syritro.dex.CollectionsNodeReader;
import org.syritro.dex.EdgeEntry;
import org.syritro.dex.EdgeKey;
import org.syritro.dex.NodeEntry;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;
import org.obo.dataadapter.DefaultOBOParser;
import org.obo.dataadapter.OBOParseEngine;
import org.obo.dataadapter.OBOParseException;
import org.obo.datamodel.IdentifiedObject;
import org.obo.datamodel.Link;
import org.obo.datamodel.LinkDatabase;
import org.obo.datamodel.OBOProperty;
import org.obo.datamodel.OBOSession;

public class OBOWorkspaceGraphFactory implements WorkspaceGraphFactory, UnitFactory {
    WorkspaceGraph graph;
    DataCollection dataLinkedHashMap;
    Set<DataDependency> dataDependencies;

    /**
     * Passed as the locale argument to both the node and the edge import.
     */
    String  locale; 

	public OBOWorkspaceGraphFactory(File file,WorkspaceService workspace) throws Exception {
		this(file,workspace.newWorkspaceGraph("Imported OBO Ontology"));
	}

	public OBOWorkspaceGraphFactory(File file,WorkspaceGraph workspaceGraph)  throws Exception {
		locale=".utf8";
		graph = workspaceGraph;
		OBOSession obo;
		DefaultOBOParser parser = new DefaultOBOParser();
		OBOParseEngine engine = new OBOParseEngine(parser);
		// Read and parse errors are printed and passed on to the caller, so no graph is built
		// from a failed parse.
		try {
			// The engine takes a string path, taken here from the file's URL form.
			engine.setPath(file.toURI().toURL().getPath());
			engine.parse();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (OBOParseException e) {
			e.printStackTrace();
			throw e;
		}
		obo = parser.getSession();
		LinkDatabase db = obo.getLinkDatabase();

		// ID and name are indexed; the edge import at the end relies on ID to find each link's
		// endpoint nodes.
		int nodeType=graph.getObservableGraph().newNodeType("Identified Object");
		int attId = graph.getObservableGraph().newAttribute( nodeType,"ID",DataType.String, AttributeKind.Indexed);
		int attName = graph.getObservableGraph().newAttribute( nodeType,"name",DataType.String, AttributeKind.Indexed);
		int attSynonyms = graph.getObservableGraph().newAttribute( nodeType,"synonyms",DataType.String, AttributeKind.Basic);
		List<NodeEntry> nodeEntryList = new ArrayList <NodeEntry>();	
		for (IdentifiedObject obj : db.getObjects()) {
			// Synonyms are joined with a leading "; " each, and the first two characters are cut
			// below: "a", "b" gives "; a; b", then "a; b". With no synonyms the string stays
			// empty.
			String synonyms="";
			if(obj instanceof org.obo.datamodel.SynonymedObject) {
				org.obo.datamodel.SynonymedObject term = (org.obo.datamodel.SynonymedObject)obj; 
				Collection<org.obo.datamodel.Synonym> termSynonyms = term.getSynonyms();
				for (org.obo.datamodel.Synonym s : termSynonyms) {
					synonyms += "; "+s.getText();
				}				
			}
			if(synonyms.length()>1) synonyms=synonyms.substring(2);
			// The value order ID, name, synonyms must match the 0, 1, 2 positions paired with the
			// attributes below.
			NodeEntry nodeEntry= new NodeEntry(obj.getID(),new String []  {obj.getID(),obj.getName(),synonyms});
			nodeEntryList.add(nodeEntry);
		}

		AttributeList nodeAttr = new AttributeList();
		Int32List nodeAttrInx  = new Int32List();
		// Each attribute is paired with the position of its value in a NodeEntry's array.
		nodeAttr.add(attId);nodeAttrInx.add(0);
		nodeAttr.add(attName);nodeAttrInx.add(1);
		nodeAttr.add(attSynonyms);nodeAttrInx.add(2);

		graph.getObservableGraph().importNodes(new CollectionsNodeReader(nodeEntryList),nodeType,nodeAttr,nodeAttrInx,locale, 1);			

		List<EdgeEntry> edgeEntryList = new ArrayList <EdgeEntry>();
		
		// Built-in property links are collected first, then the session's own properties. If a
		// property comes back from both, its links are added twice.
		for(OBOProperty property: OBOProperty.BUILTIN_TYPES){
			System.out.println("property1=" + property);
            for(Link link: db.getLinks(property)){
	        	// Only the parent and child IDs are kept, so every link, whatever its property,
	        	// becomes the same edge type.
	        	EdgeEntry edgeEntry= new EdgeEntry(new EdgeKey(link.getParent().getID(),link.getChild().getID()),
						new String[]{link.getParent().getID(),link.getChild().getID()});
				edgeEntryList.add(edgeEntry);
            }
        }

		for(OBOProperty property: db.getProperties()){
			System.out.println("property2=" + property);
			for(Link link: db.getLinks(property)){
	        	EdgeEntry edgeEntry= new EdgeEntry(new EdgeKey(link.getParent().getID(),link.getChild().getID()),
						new String[]{link.getParent().getID(),link.getChild().getID()});
				edgeEntryList.add(edgeEntry);
            }
        }
        
		// One directed edge type covers all links.
		int edgeType=graph.getObservableGraph().newEdgeType("link",true,false);
		AttributeList edgeAttr = new AttributeList();
		Int32List edgeAttrInx  = new Int32List();
		// The edge attribute lists are empty, so only the endpoints are imported. Positions 1 and
		// 0 pick the child and parent IDs from each entry, and both are looked up through the ID
		// attribute.
		graph.getObservableGraph().importEdges(new CollectionsEdgeReader(edgeEntryList),edgeType,edgeAttr,edgeAttrInx, 1, 0,attId, attId,locale, 1);			
		// Both stay empty and are only wrapped by getUnit.
		dataLinkedHashMap=new DataCollection();
		dataDependencies=new HashSet<DataDependency>();
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph(Object... inputs) {
		// The inputs are ignored; the same graph is returned on every call.
		return (this.graph);
	}

	@Override
	public Unit getUnit(DataCollection input, DataDependencyCollection dependency,Object... inputs) {
	    // Each call builds a new Unit over the same empty collection and set, ignoring all
	    // arguments.
	    return new Unit(this.dataLinkedHashMap,this.dataDependencies);	
	}
	List<LogRecord> logRecords=new ArrayList<LogRecord>();
	
	public List<LogRecord> getLogRecords(){
		return logRecords;
	}
}
