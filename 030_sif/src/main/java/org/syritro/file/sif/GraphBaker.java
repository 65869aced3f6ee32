/*
 * Builds a graph from a tab-separated three-column interaction file as soon as it is constructed:
 * the constructor stores the file and target graph, then calls initialize, which creates a
 * workspace graph if none was given and runs loadGraph. loadGraph creates one node type and one
 * edge type, and dataLoader registers the id and relation attributes on them. It then imports
 * nodes twice through one SifNodeReader, from column 2 and then from column 0, and finally imports
 * edges with a plain CSVReader. Later imports rely on the types, attribute ids and column index
 * lists that earlier steps store in fields.
 */
package org.syritro.file.sif;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;
import com.sparsity.sparksee.io.CSVReader;

import java.io.File;
import java.io.IOException;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class GraphBaker {

	boolean selector;
	protected File file;
	WorkspaceService workspace;

	WorkspaceGraph graph;
	int phases = 1;

	/**
	 * Column positions in each row: the tail (source) is in column 0 and the head (target) in
	 * column 2, while column 1 holds the relation.
	 */
	int headIndex= 2, tailIndex = 0;

	Integer nodeType, headType, tailType, edgeType;
	int	headIdAttribute=0, tailIdAttribute=0;
	AttributeList headAttributeList = new AttributeList();
	Int32List headAttributeIndexList = new Int32List();

	AttributeList tailAttributeList = new AttributeList();
	Int32List tailAttributeIndexList = new Int32List();
	
	AttributeList edgeAttributeList = new AttributeList();
	Int32List edgeAttributeIndexList = new Int32List();


	String locale = ".utf8";
	char delimiter = '\t';

	public GraphBaker(File file, WorkspaceGraph gr, WorkspaceService workspace)
	{
		this.file = file;
		this.graph = gr;
		this.workspace = workspace;
		initialize();
	}

	public int getHeadIndex(){
		return headIndex;
	}
	/**
	 * Negative indexes are ignored, so the index keeps its last value.
	 */
	public void setHeadIndex(int i){
		if(i > -1){
			headIndex = i;	
		}
	}
	public int getTailIndex(){
		return tailIndex;
	}
	public void setTailIndex(int i){
		if(i > -1){
			tailIndex = i;	
		}
	}
	
	// Loads Attributes
	private void dataLoader(){	
		// Must run after loadGraph has created tailType and edgeType, because both attributes are
		// defined on those types.
		this.tailIdAttribute = graph.getObservableGraph().newAttribute(this.tailType, "Tail", DataType.String, AttributeKind.Indexed);
		this.headIdAttribute = this.tailIdAttribute; // head and tail share the same id attribute
		setTailIndex(0);
		setHeadIndex(2);
		
		// SIF file has only 3 columns always. So setting the headTypes and tailTypes
		headAttributeList.add(headIdAttribute);
		headAttributeIndexList.add(getHeadIndex());
		
		tailAttributeList.add(tailIdAttribute);
		tailAttributeIndexList.add(getTailIndex());
		
		// Edge Type 1 attribute -- is only relationship. 
		edgeAttributeList.add(graph.getObservableGraph().newAttribute(this.edgeType, "Type of Connection", DataType.String, AttributeKind.Basic)); 
		edgeAttributeIndexList.add(1); // store on index 1
	}

	public ObservableGraph loadGraph(ObservableGraph obGraph) throws Exception {
		try{
			System.out.println("Loading...");

			this.tailType = graph.getObservableGraph().newNodeType("Node"); this.headType = this.tailType; 
			this.edgeType = graph.getObservableGraph().newEdgeType("Edge", false, false);			

			System.out.println("LoadFileDEX");
			System.out.println("\t nodeType:" + nodeType);
			System.out.println("\t headType:" + headType);
			System.out.println("\t tailType:" + tailType);
			System.out.println("\t headIdAttribute:" + headIdAttribute);
			System.out.println("\t tailIdAttribute:" + tailIdAttribute);

			dataLoader();
			
			// The same reader is reused for both node passes, so its set of seen ids carries over:
			// with rows A pp B and B pp C, the head pass keeps rows for B and C, and the tail pass
			// keeps A and skips B.
			SifNodeReader headRowReader = new SifNodeReader(this);
			
			headRowReader.loadFile(this.file, headType, headIdAttribute, getHeadIndex(), locale,("" + delimiter));
			getGraph().getObservableGraph().importNodes(headRowReader, headType, headAttributeList, headAttributeIndexList, locale, 1);
			
			System.out.println("Head Type Load Finished.");
			
			
			headRowReader.loadFile(this.file, headType, headIdAttribute, getTailIndex(), locale,("" + delimiter));
			// The tail pass uses the same node type and id attribute but reads the id from column
			// 0.
			getGraph().getObservableGraph().importNodes(headRowReader, headType, tailAttributeList, tailAttributeIndexList, locale, 1);
			
			System.out.println("Tail Type Load Finished.");	
			
			
			System.out.println(getGraph().getObservableGraph().countNodes() + " " + "nodes loaded");

			// A new reader goes through the rows again for edge loading
			CSVReader rr = new CSVReader();
			// getHeaderLines returns 0, so edge reading starts at the first line, as in the node
			// passes.
			rr.setStartLine(getHeaderLines());
			rr.setLocale(locale);
			rr.setSeparator(delimiter + "");
			try {
				rr.open(this.file.getAbsolutePath());
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
			
			for (Integer attributeX: edgeAttributeList){
				try {
					System.out.println("Attribute: " + attributeX + " " + getGraph().getObservableGraph().getAttribute(attributeX.intValue()).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (Integer indexX : edgeAttributeIndexList){
				System.out.println("Index: " + indexX);
			}
			System.out.println("Edge Type: " + edgeType);
			
			try {
				// Each row becomes one edge from the column 0 node to the column 2 node, both
				// found by the shared id attribute, with column 1 stored as the relation
				// attribute; the reader is closed even when the import throws.
				getGraph().getObservableGraph().importEdges(rr, edgeType, edgeAttributeList, edgeAttributeIndexList, getHeadIndex(), getTailIndex(), headIdAttribute, tailIdAttribute, locale, phases);
			} finally {
				rr.close();
			}
	
			System.out.println("Loading Complete.");
			return obGraph;

		}
		catch(RuntimeException e)
		{			
			System.err.println("An issue has occured, Failed to load Graph.");			
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public WorkspaceGraph getGraph()
	{
		return graph;
	}

	public void initialize(){

		// When no graph is passed in, a new workspace graph is created before loading.
		if (graph == null) {
			try {
				graph = workspace.newWorkspaceGraph("Simple Interaction Format Graph");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		try {
			loadGraph(graph.getObservableGraph());

		} catch (Exception ex) {
			ex.printStackTrace();
			// The opener reports the failure; a partly loaded graph is not given as opened.
			throw new IllegalStateException("Failed to load graph", ex);
		}


		System.out.println("Graph Loaded: Nodes: " + graph.getObservableGraph().countNodes() 
				+ " Edges: " + graph.getObservableGraph().countEdges());
	}
	public int getHeaderLines() {
		return 0;
	}
}
