/*
 * Saves a workspace graph's selected nodes and edges as a CX file. save() stores the selection and
 * the optional graph view in fields that the output methods read, so those methods only work after
 * save() has set them. It first calls both attribute writers with a null writer to fill the
 * counters and choose the name attribute, because outputMetadata and outputNodes need those
 * results. Then it writes the aspects in a fixed order: numberVerification, metaData, nodes,
 * edges, nodeAttributes, edgeAttributes, cartesianLayout when a view exists, and status.
 * fileName() enforces the .cx extension, and getFileOpen() pairs this writer with CXFileOpen.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.syritro.defaultbundle.OIDNodeIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.layout.Layout;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.seltarix.gui.opengl.OGLGraphView;
import org.osgi.framework.Version;

/**
 * Writes the selected nodes and edges as one JSON array of aspects. save() resets the counters and
 * runs a counting pass that fills them before any output.
 */
public class CXFileSave implements FileSave, Filterable{

	/**
	 * One static filter instance, returned by getFileFilter for every saver.
	 */
	static CXFileFilter fileFilter = new CXFileFilter();
	
	/**
	 * Attribute id whose value is written as each node's "n" name; 0 means no unique attribute was
	 * found.
	 */
	int nodeNameAttribute = 0;
	/**
	 * Largest selected node and edge ids, written as the idCounter of the nodes and edges metaData
	 * entries.
	 */
	long maxNodeId = 0;
	long maxEdgeId = 0;
	/**
	 * Numbers of non-null attribute values found in the counting pass, written as elementCount in
	 * metaData.
	 */
	int nodeAttributeEntryCount = 0;
	int edgeAttributeEntryCount = 0;
	
	
	private static final String ID = "\"@id\": ";
	private static final String N = "\"n\": ";
	private static final String D = "\"d\": ";
	private static final String PO = "\"po\": ";
	private static final String S = "\"s\": ";
	private static final String T = "\"t\": ";
	private static final String V = "\"v\": ";
	private static final String X = "\"x\": ";
	private static final String Y = "\"y\": ";
	private static final String NODES = "\"nodes\"";
	private static final String EDGES = "\"edges\"";
	private static final String NODE_ATTRIBUTES = "\"nodeAttributes\"";
	private static final String EDGE_ATTRIBUTES = "\"edgeAttributes\"";
	private static final String CARTESIAN_LAYOUT = "\"cartesianLayout\"";

	
	/**
	 * Filled from the current selection at the start of save; the iteration order of these sets
	 * decides the order of entries in the file.
	 */
	Set<Long> edges;
	Set<Long> nodes;
	OGLGraphView graphView;
	
	@Override
	public FileFilter getFileFilter() {
		return fileFilter;
	}

	@Override
	public void save(WorkspaceService workspace, WorkspaceGraph workspaceGraph, File file) {
		
		ObservableGraph og = workspaceGraph.getObservableGraph();
		
		nodes = og.selectNodes();
		edges = og.selectEdges();
		// null for a graph without a graph view, which is written without the cartesianLayout aspect
		graphView = (OGLGraphView) workspaceGraph.getDataCollection().getData("OGLGraphView");
		// The counters are only ever incremented, so without this reset a second save on the same
		// instance would add to the first save's totals.
		nodeNameAttribute = 0;
		nodeAttributeEntryCount = 0;
		edgeAttributeEntryCount = 0;
		
		// Requires at least one selected node, because Collections.max throws
		// NoSuchElementException on an empty set.
		maxNodeId = Collections.max(nodes);
		// With no selected edges the idCounter is 0 rather than an exception.
		maxEdgeId = edges.isEmpty() ? 0 : Collections.max(edges);

		System.out.println("saving file: " + file);
		try {
			// First pass only counts attribute entries and finds the name attribute
			outputNodeAttributes(og, null);
			outputEdgeAttributes(og, null);
			
			// FileWriter replaces any existing file and writes with the platform default charset.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			// Aspects are separated by the ",\n" written here between calls, so each output method
			// writes exactly one object with no trailing comma.
			writer.write("[");
			outputNumberVerification(writer);
			writer.write(",\n");
			outputMetadata(og, writer);
			writer.write(",\n");
			outputNodes(og, writer);
			writer.write(",\n");
			outputEdges(og, writer);
			writer.write(",\n");
			outputNodeAttributes(og, writer);
			writer.write(",\n");
			outputEdgeAttributes(og, writer);
			writer.write(",\n");
			// The cartesianLayout aspect and its metaData entry both depend on graphView, which
			// keeps the two in step.
			if (graphView != null) {
				outputNodePositions(workspaceGraph, writer);
				writer.write(",\n");
			}
			outputStatus(writer);
			writer.write("]");
			writer.close();
			
		} catch (IOException e) {
			// IO failures reach the caller as an unchecked RuntimeException that wraps the
			// original exception.
			throw new RuntimeException(e);
		}
		
	}


	private void outputStatus(BufferedWriter writer) throws IOException {
		// Always reports success with an empty error string.
		writer.write("{\"status\":[{\"error\":\"\",\"success\":true}]}");
	}


	private void outputNodePositions(WorkspaceGraph workspaceGraph, BufferedWriter writer) throws IOException {
		
		writer.write("{\"cartesianLayout\":[\n");

		// The loop walks the layout's node index rather than the selection set, taking the OID and
		// coordinates for the same position i.
		Layout layout = graphView.getLayout();
		OIDNodeIndex nodeIndex = layout.getGraphIndex().getNodeIndex();

		// The comma goes before every entry except the first, which keeps the array valid JSON.
		boolean comma = false;
		for (int i = 0; i < nodeIndex.size(); i++) {
			if (comma) {
				writer.write(",");
			}
			
			writer.write("{\n");
			// For example, index 0 with OID 42 at (1.5, 2.0) writes {"node" :42, "x": 1.5, "y":
			// 2.0}.
			writer.write("\"node\" :" + nodeIndex.getOID(i) + ",\n");
			writer.write(X + layout.getX(i) + ",\n");
			writer.write(Y + layout.getY(i) + "\n}");
			
	        comma = true;
		}

     
		writer.write("]}\n");
	}

	/**
	 * With a null writer only counts the edge attribute entries.
	 */
	private void outputEdgeAttributes(ObservableGraph og, BufferedWriter writer) throws IOException {
		
		if (writer != null) {
			writer.write("{\"edgeAttributes\":[\n");
		}
		
		// Attributes are scanned in this order: global ones, generic edge ones, then those of each
		// edge type.
		List<Integer> types = new LinkedList<Integer>();
		types.add(Type.GlobalType);
		types.add(Type.EdgesType);
		
		for (int type : og.findEdgeTypes()) {
			types.add(type);
		}
		
		
		boolean comma = false;
		for(int type : types) {
			Set<Integer> attributes = og.findAttributes(type);
			for (int attribute : attributes) {

				// The data type's enum name is lowercased, so a constant named Long gives "long".
				String dt = og.getAttribute(attribute).getDataType().name().toLowerCase();
				// String values are written quoted and without a "d" key; other values are written
				// bare through Value's text and tagged with their type.
				boolean outputDt = !dt.equals("string");
				String name = og.getAttribute(attribute).getName();
				for (long edge : edges) {
					// An attribute of one edge type has no value on edges of another type.
					if (type != Type.GlobalType && type != Type.EdgesType && og.getObjectType(edge) != type)
						continue;
					Value value = og.getAttribute(edge, attribute);
					if (!value.isNull()) {
						
						// The counting pass only tallies non-null values and writes nothing.
						if (writer == null) {
							edgeAttributeEntryCount++;
						} else {
						
						
							
							if (comma) {
								writer.write(",");
							}
							writer.write("{\n");
							writer.write(N + "\"" + name + "\",\n");
							if (outputDt) {
								writer.write(V + value + ",\n");								
								writer.write("\"d\":\"" + dt + "\",\n");
							} else {
								writer.write(V+"\"" + value + "\",\n");
							}
							writer.write("\"po\":" + edge);
						    writer.write( "}\n");
						    comma = true;
					
						}
					}
					// Once a writer is given, this entry is written for every edge on every
					// attribute visited, whether or not the value was null.
					if (writer != null) {
						if (comma) {
							writer.write(",");
						}
						writer.write("{\n");
						
						writer.write(N + "\"N3 OID\",\n");
						// For example, edge 17 gives "n": "N3 OID", "v": 17, "d":"long", "po":17.
						writer.write(V + edge + ",\n");								
						writer.write("\"d\":\"long\",\n");
						writer.write("\"po\":" + edge);
					    writer.write( "}\n");
					    comma = true;
						
						
					}
				}
			}
		}
		
		if (writer != null) {
			writer.write("]}\n");
		}
		
	}


	/**
	 * With a null writer only counts the node attribute entries and picks the unique attribute as node name.
	 */
	private void outputNodeAttributes(ObservableGraph og, BufferedWriter writer) throws IOException {
		
		if (writer !=  null) {
			writer.write("{\"nodeAttributes\":[\n");
		}
		
		// The type order matches the edge writer: global, generic node, then each node type.
		List<Integer> types = new LinkedList<Integer>();
		types.add(Type.GlobalType);
		types.add(Type.NodesType);
		
		for (int type : og.findNodeTypes()) {
			types.add(type);
		}
		
		
		boolean comma = false;
		for(int type : types) {
			Set<Integer> attributes = og.findAttributes(type);
			for (int attribute : attributes) {
				Attribute attributeInfo = og.getAttribute(attribute);
				String dt = attributeInfo.getDataType().name().toLowerCase();
				String name = attributeInfo.getName();
				
				boolean outputDt = !dt.equals("string");
				// The name attribute is chosen only in the counting pass, which save runs before
				// outputNodes reads nodeNameAttribute.
				if (writer == null) {
					// When several attributes are unique, the last one met in the type order wins.
					if (attributeInfo.getKind() == AttributeKind.Unique) {
						nodeNameAttribute = attribute;
					}
				}

				
				for (long node : nodes) {
					// An attribute of one node type has no value on nodes of another type.
					if (type != Type.GlobalType && type != Type.NodesType && og.getObjectType(node) != type)
						continue;
					Value value = og.getAttribute(node, attribute);
					if (!value.isNull()) {
						
						if (writer == null) {
							nodeAttributeEntryCount++;
						} else {

						
							
							if (comma) {
								writer.write(",");
							}
							writer.write("{\n");
	
							writer.write(N + "\"" + name + "\",\n");
							if (outputDt) {
								writer.write(V + value + ",\n");								
								writer.write("\"d\":\"" + dt + "\",\n");
							} else {
								writer.write(V+"\"" + value + "\",\n");
							}
							writer.write("\"po\":" + node);
						    writer.write( "}\n");
						    
						    comma = true;
						}
					}
					// As in the edge writer, a node OID entry is written for each node on each
					// attribute visited.
					if (writer != null) {
						if (comma) {
							writer.write(",");
						}
						writer.write("{\n");
						
						writer.write(N + "\"N3 OID\",\n");
						writer.write(V + node + ",\n");								
						writer.write("\"d\":\"long\",\n");
						writer.write("\"po\":" + node);
					    writer.write( "}\n");
					    comma = true;
						
						
					}
				}
			}
		}
		
		if (writer != null) {
			writer.write("]}\n");
		}
		
		
		
	}


	private void outputEdges(ObservableGraph og, BufferedWriter writer) throws IOException {
		
		writer.write("{\"edges\":[\n");

		boolean comma = false;
        for (long edge : edges) {
            if (comma) {
            	writer.write(",\n");
            }
            
            writer.write("{\n");
            // For example, edge 5 from node 1 to node 2 writes "@id": 5, "s": 1 and "t": 2, with s
            // as the tail and t as the head.
            writer.write("\n" + ID + edge+",");
            
            EdgeData ed = og.getEdgeData(edge);
            
            writer.write("\n"+ S + ed.getTail() + ",");
            writer.write("\n"+ T + ed.getHead());
            writer.write("}\n");
            
            comma = true;
        }
     
		writer.write("]}\n");
		
	}


	private void outputNodes(ObservableGraph og, BufferedWriter writer) throws IOException {
		writer.write("{\"nodes\":[\n");

		boolean comma = false;
        for (long node : nodes) {
            if (comma) {
            	writer.write(",\n");
            }
            writer.write("{\n");
            // Only the id is required; the name follows it when there is one.
            writer.write(ID + node);
            // The name is the Value as its text form, quoted as a JSON string, written after the
            // id only when a unique attribute was found.
            if (nodeNameAttribute != 0) {
            	writer.write(",\n");
            	writer.write(N + "\"" + og.getAttribute(node, nodeNameAttribute) + "\"");
            }
            writer.write("}\n");
            comma=true;
        }
     
		writer.write("]}\n");
	}


	private void outputMetadata(ObservableGraph og, BufferedWriter writer) throws IOException {
		writer.write("{\"metaData\":[");
		// elementCount comes from the selection sizes, and idCounter comes from the maximum ids
		// computed in save.
		writer.write("{\"consistencyGroup\":1,\"elementCount\":"+nodes.size()+",\"idCounter\":"+maxNodeId+",\"name\":\"nodes\",\"properties\":[],\"version\":\"1.0\"},\n");
		writer.write("{\"consistencyGroup\":1,\"elementCount\":"+edges.size()+",\"idCounter\":"+maxEdgeId+",\"name\":\"edges\",\"properties\":[],\"version\":\"1.0\"},\n");
		// These counts come from the null-writer pass that save runs before writing.
		writer.write("{\"consistencyGroup\":1,\"elementCount\":"+nodeAttributeEntryCount+",\"name\":\"nodeAttributes\",\"properties\":[],\"version\":\"1.0\"},\n");
		writer.write("{\"consistencyGroup\":1,\"elementCount\":"+edgeAttributeEntryCount+",\"name\":\"edgeAttributes\",\"properties\":[],\"version\":\"1.0\"}");
		if (graphView != null) {
			writer.write(",\n{\"consistencyGroup\":1,\"elementCount\":"+nodes.size()+",\"name\":\"cartesianLayout\",\"properties\":[],\"version\":\"1.0\"}");
		}
		writer.write("\n]}");
	}


	private void outputNumberVerification(BufferedWriter writer) throws IOException {
		// A fixed aspect, written before all other aspects.
		writer.write("{\"numberVerification\":[{\"longNumber\":281474976710655}]}");
		
	}

	@Override
	public String fileName(String fileName) {
		// Examples: "graph" becomes "graph.cx", "graph." becomes "graph.cx", and "graph.cx" stays
		// unchanged; only one trailing dot is removed.
		if (!fileName.endsWith(".cx")) {
			if(fileName.endsWith(".")) {
				fileName = fileName.substring(0, fileName.length()-1);
			} 
			fileName+=".cx";
		}
		return fileName;
	}

    @Override
    public BundledService<FileOpen> getFileOpen() {
        // Pairs this saver with CXFileOpen, offered as a FileOpen service under
        // org.syritro.file.cx at version 1.0.0.
        return new BundledService<FileOpen> (
            CXFileOpen.class.getName(),
            FileOpen.class.getName(),
            "org.syritro.file.cx",
            new Version(1,0,0), Activator.getContext());
    }
	
}
