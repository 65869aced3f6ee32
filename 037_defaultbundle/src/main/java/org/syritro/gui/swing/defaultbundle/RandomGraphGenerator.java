/*
 * Creates a new workspace graph filled with generated nodes and edges of a type picked in
 * RandomGraphDialog. getWorkspaceGraph fetches the WorkspaceService through the OSGi bundle
 * context, shows the dialog and, if a name came back, creates the graph and dispatches on the
 * dialog's type index to one generator method. Each generator defines a node type, an edge type
 * following the directed flag and an integer Index attribute, then adds numbered nodes and edges.
 * The dialog is disposed and the service reference released on both the cancel and the create
 * path.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;
import com.sparsity.sparksee.gdb.Value;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.LogRecord;

import org.syritro.defaultbundle.NewGraph;
import org.syritro.dex.CollectionsEdgeReader;
import org.syritro.dex.CollectionsNodeReader;
import org.syritro.dex.EdgeKey;
import org.syritro.osgi.OSGiUtils;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class RandomGraphGenerator implements NewGraph,WorkspaceGraphFactory {
	
	/**
	 * Bulk-imports nodes named 0 to numNodes-1, then draws numEdges endpoint pairs independently,
	 * so a pair may repeat or be a self-loop.
	 */
	private void generateRandomGraph(WorkspaceGraph workspaceGraph, int numNodes, int numEdges, boolean directed) throws Exception{
		// Random graph
		int nodeType=workspaceGraph.getObservableGraph().newNodeType("Default Node");
		// Indexed here rather than Unique as in the other generators; the edge import is given
		// this attribute for both endpoints.
		int indexAttribute=workspaceGraph.getObservableGraph().newAttribute(nodeType,"Index",DataType.Integer,AttributeKind.Indexed);
		Set<String> nodes=new HashSet<>();
		for(int i=0;i<numNodes;i++) {
			nodes.add(Integer.toString(i));
		}
		AttributeList nodeAttributeList=new AttributeList();
		Int32List nodeAttributeIndexList=new Int32List();
		nodeAttributeList.add(indexAttribute);
		// Pairs indexAttribute with position 0 of each node record.
		nodeAttributeIndexList.add(0);
		workspaceGraph.getObservableGraph().importNodes(
				CollectionsNodeReader.getCollectionsNodeReader(nodes),
				nodeType,
				nodeAttributeList,
				nodeAttributeIndexList,
				".utf8",
				1);
		Random generator=new Random();
		Set<EdgeKey> edges=new HashSet<>();
		int edgeType = workspaceGraph.getObservableGraph().newEdgeType("Default Edge",directed,true);
		for(int i=0;i<numEdges;i++) {
			// The cast truncates, giving 0 to numNodes-1; with 50 nodes, a draw of 0.999 gives 49.
			int indexHead=(int) (generator.nextDouble() * numNodes);
			int indexTail=(int) (generator.nextDouble() * numNodes);
			EdgeKey edge=new EdgeKey(Integer.toString(indexTail),Integer.toString(indexHead));
			edges.add(edge);
		}
		AttributeList edgeAttributeList=new AttributeList();
		Int32List edgeAttributeIndexList=new Int32List();
		workspaceGraph.getObservableGraph().importEdges(
				CollectionsEdgeReader.getCollectionsEdgeReader(edges),
				edgeType,
				edgeAttributeList,
				edgeAttributeIndexList,
				1,
				0,
				indexAttribute,
				indexAttribute,
				".utf8",
				0);
	}
	
	/**
	 * Builds a random tree of numNodes-1 edges: after shuffling, each later node gets one edge to
	 * a uniformly chosen node already placed. With order c, a, b, a links to c, then b links to c
	 * or a. numNodes must be at least 1, since removeFirst on an empty list throws
	 * NoSuchElementException.
	 */
	private void generateRandomTreeGraph(WorkspaceGraph workspaceGraph,int numNodes, boolean directed) {
		int nodeType=workspaceGraph.getObservableGraph().newNodeType("Default Node");
		int edgeType=workspaceGraph.getObservableGraph().newEdgeType("Default Edge", directed, true);
		int indexAttribute=workspaceGraph.getObservableGraph().newAttribute(nodeType,"Index",DataType.Integer,AttributeKind.Unique);
		
		LinkedList<Long> permutedNodes=new LinkedList<>();
		Random generator=new Random();
		
		for(int i=0;i<numNodes;i++){
			long node=workspaceGraph.getObservableGraph().newNode(nodeType);			
			workspaceGraph.getObservableGraph().setAttribute(node,indexAttribute,new Value().setInteger(i));
			permutedNodes.add(node);
		}
		// Shuffling randomises the root and the order of attachment.
		Collections.shuffle(permutedNodes);
		ArrayList<Long> src=new ArrayList<>();
		src.add(permutedNodes.removeFirst());
		while(!permutedNodes.isEmpty()){
			int indexHead=(int) (generator.nextDouble()*src.size());
			long head=src.get(indexHead);
			long tail=permutedNodes.removeFirst();
			workspaceGraph.getObservableGraph().newEdge(edgeType,tail,head);
			src.add(tail);
		}
	}
	
	/**
	 * Adds one edge per unordered pair, from the higher Index to the lower, giving
	 * numNodes*(numNodes-1)/2 edges; 50 nodes give 1225. Endpoints are found again by their Unique
	 * Index value.
	 */
	private void generateCompleteGraph(WorkspaceGraph workspaceGraph,int numNodes, boolean directed) {
		int nodeType=workspaceGraph.getObservableGraph().newNodeType("Default Node");
		int edgeType=workspaceGraph.getObservableGraph().newEdgeType("Default Edge", directed, true);
		int indexAttribute=workspaceGraph.getObservableGraph().newAttribute(nodeType,"Index",DataType.Integer,AttributeKind.Unique);
		
		for(int i=0;i<numNodes;i++){
			long node=workspaceGraph.getObservableGraph().newNode(nodeType);			
			workspaceGraph.getObservableGraph().setAttribute(node,indexAttribute,new Value().setInteger(i));
		}
		
		for(int i=0;i<numNodes;i++){
			long head=workspaceGraph.getObservableGraph().findObject(indexAttribute,new Value().setInteger(i));
			for(int j=i+1;j<numNodes;j++){
				long tail=workspaceGraph.getObservableGraph().findObject(indexAttribute,new Value().setInteger(j));
				workspaceGraph.getObservableGraph().newEdge(edgeType,tail,head);
			}	
		}
	}
	
	/**
	 * Edges always run from a later to an earlier position in the shuffled list, so that order is
	 * topological and no cycle can form. Draws with i equal to j add nothing, so fewer than
	 * numEdges edges can result, and a pair can be drawn twice.
	 */
	private void generateRandomDAG(WorkspaceGraph workspaceGraph,int numNodes, int numEdges, boolean directed) {
		int nodeType=workspaceGraph.getObservableGraph().newNodeType("Default Node");
		int edgeType=workspaceGraph.getObservableGraph().newEdgeType("Default Edge", directed, true);
		int indexAttribute=workspaceGraph.getObservableGraph().newAttribute(nodeType,"Index",DataType.Integer,AttributeKind.Unique);
		
		ArrayList<Long> nodeArray=new ArrayList<Long>();
		
		int temp = 0;
		
		for(int i=0;i<numNodes;i++){
			long node=workspaceGraph.getObservableGraph().newNode(nodeType);			
			workspaceGraph.getObservableGraph().setAttribute(node,indexAttribute,new Value().setInteger(i));
			nodeArray.add(node);
		}
		Collections.shuffle(nodeArray);
		
		int i,j;
		Random generator = new Random();
		for(int count=0;count<numEdges;count++){
			i=(int) (generator.nextDouble()* numNodes);
			j=(int) (generator.nextDouble()* numNodes);
			if(i!=j){
				// Swap so that i is less than j; draws 7 and 3 give an edge from position 7 to
				// position 3.
				if(i>j){
					temp = i;
					i=j;
					j=temp;
				}
				workspaceGraph.getObservableGraph().newEdge(edgeType,nodeArray.get(j),nodeArray.get(i));
			}
		}	
	}
	
	/**
	 * If numEdges is below numNodes-1, only the tree is built; 50 nodes and 60 edges give 49 tree
	 * edges plus 11 random ones.
	 */
	private void generateRandomConnectedGraph(WorkspaceGraph workspaceGraph,int numNodes,int numEdges, boolean directed) {
		int nodeType=workspaceGraph.getObservableGraph().newNodeType("Default Node");
		int edgeType=workspaceGraph.getObservableGraph().newEdgeType("Default Edge", directed, true);
		int indexAttribute=workspaceGraph.getObservableGraph().newAttribute(nodeType,"Index",DataType.Integer,AttributeKind.Unique);
		
		ArrayList<Long> nodeArray=new ArrayList<Long>();
		
		for(int i=0;i<numNodes;i++){
			long node=workspaceGraph.getObservableGraph().newNode(nodeType);			
			workspaceGraph.getObservableGraph().setAttribute(node,indexAttribute,new Value().setInteger(i));
			nodeArray.add(node);
		}
		Collections.shuffle(nodeArray);
		
		int i,j;
		Random generator=new Random();
		// Spanning tree: link each node to a random earlier one
		for(i=1;i<numNodes;i++){
			// j falls in 0 to i-1, so each node attaches to one already linked.
			j=(int) (generator.nextDouble()*i);
			workspaceGraph.getObservableGraph().newEdge(edgeType,nodeArray.get(j),nodeArray.get(i));
		}
		
		// numEdges is the edge count chosen in the dialog.
		// Counting starts at numNodes-1 to include the tree edges, so the total equals numEdges.
		// Extra edges may be self-loops or repeats.
		for(int count=numNodes-1;count<numEdges;count++){
			i=(int) (generator.nextDouble()*numNodes);
			j=(int) (generator.nextDouble()*numNodes);
			workspaceGraph.getObservableGraph().newEdge(edgeType,nodeArray.get(j),nodeArray.get(i));
		}	
	}
	
	/**
	 * Returns null when the dialog is cancelled; otherwise the new graph, filled according to the
	 * selected type.
	 */
	public WorkspaceGraph getWorkspaceGraph(Object...args) throws Exception {
		
		// Requires a bundle named "org.syritro" and a registered WorkspaceService.
		BundleContext context=OSGiUtils.getBundle("org.syritro").getBundleContext();
		
		ServiceReference serviceReference=context.getServiceReference(WorkspaceService.class.getName());
		WorkspaceService workspace=(WorkspaceService) context.getService(serviceReference);
		
		WorkspaceGraph workspaceGraph=null;
		
		// Returns only after the modal dialog closes, so its fields hold the user's answers here.
		RandomGraphDialog newGraphDialog=new RandomGraphDialog(null);

		if(newGraphDialog.graphName!=null) {
			
			try {
				workspaceGraph=workspace.newWorkspaceGraph(newGraphDialog.graphName);

				//Get user selected options from the Dialog
				int selectedType = newGraphDialog.getSelectedGraphType();
				int nodeCount = newGraphDialog.getNodeSize();
				int edgeCount = newGraphDialog.getEdgeSize();
				boolean directed = newGraphDialog.getDirected();
				
				//Generate selected graph type based on user options
				if(selectedType ==  RandomGraphDialog.RandomGraphType.RANDOM_GRAPH.ordinal()) {
					generateRandomGraph(workspaceGraph, nodeCount, edgeCount, directed);
				}
				else if(selectedType ==  RandomGraphDialog.RandomGraphType.RANDOM_TREE_GRAPH.ordinal()) {
					// The tree and complete generators ignore the edge count.
					generateRandomTreeGraph(workspaceGraph, nodeCount, directed);
				}
				else if(selectedType ==  RandomGraphDialog.RandomGraphType.COMPLETE_GRAPH.ordinal()) {
					generateCompleteGraph(workspaceGraph, nodeCount, directed);
				}
				else if(selectedType ==  RandomGraphDialog.RandomGraphType.RANDOM_DAG.ordinal()) {
					generateRandomDAG(workspaceGraph, nodeCount, edgeCount,directed);
				}
				else if(selectedType ==  RandomGraphDialog.RandomGraphType.RANDOM_CONNECTED_GRAPH.ordinal()) {
					generateRandomConnectedGraph(workspaceGraph, nodeCount, edgeCount,directed);
				}
			} catch (IOException e) {
				// IOException is printed and rethrown, so it reaches the caller like any other
				// exception from generation.
				e.printStackTrace();
				throw e;
			} finally {
				//Dispose user dialog
				newGraphDialog.dispose();
				// Runs whether generation succeeds or throws.
				context.ungetService(serviceReference);
			}
		} else {
			newGraphDialog.dispose();
			context.ungetService(serviceReference);
		}
		return workspaceGraph;
	}

	/**
	 * The generator acts as its own factory.
	 */
	public WorkspaceGraphFactory getWorkspaceGraphFactory() {
		return this;
	}

	List<LogRecord> logRecords=new ArrayList<>();
	
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}

}
