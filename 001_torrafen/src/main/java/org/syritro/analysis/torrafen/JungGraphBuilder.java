/*
 * Copies the nodes and edges of an ObservableGraph into a caller-supplied JUNG graph, using each
 * OID narrowed to int as the vertex or edge key, with optional per-edge weights taken from
 * attributes. Callers can drive it directly, adding node types and then edge types as
 * BiconnectedAction does. They can also run it as a thread after setNodeTypes, setEdgeTypes and
 * setWeightAttributes, because run reads all three sets without null checks. The exclusion sets
 * filter nodes and edges as they are added, and weights are recorded only for edges already in the
 * graph.
 */
package org.syritro.analysis.torrafen;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.syritro.dex.ObservableGraph;

/**
 * Converts an ObservableGraph into a Jung graph object.
 *
 */
public class JungGraphBuilder extends Thread {

	/**
	 * Filled in place, so the caller's graph object itself receives the vertices and edges.
	 */
	private Graph<Integer,Integer> graph;
	boolean skipLoops;
	/**
	 * Stays null until addEdges or addWeightAttribute first creates it; keys are edge OIDs
	 * narrowed to int.
	 */
	Map<Integer,Double> weightMap;
	/**
	 * In run, a set containing Type.InvalidType means every type of that kind is added.
	 */
	Set<Integer> nodeTypes;
	Set<Integer> edgeTypes;
	Set<Long> excludedNodes;
	Set<Long> excludedEdges;
	Set<Integer> weightAttributes;

	ObservableGraph og;

	/**
	 * Set to 33, 67 and 100 as run finishes the node, edge and weight stages.
	 */
	private int progress;
	private Logger logger;

	public JungGraphBuilder(
			ObservableGraph og,
			Graph<Integer,Integer> graph,
			Logger logger
			) {
		this.og = og;
		this.graph=graph;
		this.logger=logger;
		this.skipLoops=false;
	}


	public void setSkipLoops(boolean b){
		this.skipLoops = b;
	}

	public void addNodeType(int type){
		for(Long node : og.select(type)) {
			if(!isNodeExcluded(node)) {
				// Excluded nodes are skipped, and the OID is narrowed to int to form the vertex
				// key.
				graph.addVertex(node.intValue());
			}
		}
	}

	public void addAllNodeTypes(){
		for(Long node : og.selectNodes()) {
			if(!isNodeExcluded(node)) {
				graph.addVertex(node.intValue());
			}
		}
	}

	public void addAllEdgeTypes() {
		for(Iterator iterator = og.findEdgeTypes().iterator(); iterator.hasNext();) {
			// The raw iterator's elements are cast to Integer and unboxed into type ids.
			int type = (Integer) iterator.next();
			addEdgeType(type);
		}
	}

	public void setNodeTypes(Set<Integer> types) {
		nodeTypes=types;
	}

	public void setEdgeTypes(Set<Integer> types) {
		edgeTypes=types;

	}

	public void setWeightAttributes(Set<Integer> attributes) {
		weightAttributes=attributes;
	}


	public void setExcludedEdges(Set<Long> edges) {
		excludedEdges = edges;
	}

	public void setExcludedNodes(Set<Long> nodes) {
		excludedNodes = nodes;
	}

	public void addEdgeType(int type){
		EdgeType et = null;
		// The direction comes from the edge type's own directed flag.
		if(og.getType(type).getIsDirected()){
			et = EdgeType.DIRECTED;
		} else {
			et = EdgeType.UNDIRECTED;
		}
		// For a directed type going into an undirected graph, the edge type is left out so the
		// graph's default applies and the direction is dropped.
		if(graph instanceof UndirectedGraph && et.equals(EdgeType.DIRECTED)) {
			for(long edge : og.select(type)){
				if(!isEdgeExcluded(edge)){

					EdgeData eData = og.getEdgeData(edge);
					int n1=(int) eData.getTail();
					// Tail becomes the first endpoint and head the second, so directed edges keep
					// tail to head order.
					int n2=(int) eData.getHead();
					// Skip self-loops
					if(skipLoops && n1 == n2 ) {
						continue;
					}
					graph.addEdge((int) edge, n1, n2);
				}
			}
		} else {
			for(long edge : og.select(type)){
				if(!isEdgeExcluded(edge)){

					EdgeData eData = og.getEdgeData(edge);
					int n1=(int) eData.getTail();
					int n2=(int) eData.getHead();
					// Skip self-loops
					if(skipLoops && n1 == n2 ) {
						continue;
					}
					// Here the type's own direction is passed through to the graph.
					graph.addEdge((int) edge,n1,n2,et);
				}
			}
		}
	}

	public void addEdges(int typeId,int attributeId){
		// Adds the edges first, so excluded edges are never in the graph and never get a weight;
		// each remaining edge gets the attribute's value as a double.
		addEdgeType(typeId);
		if(weightMap == null ) {
			weightMap = new HashMap<Integer, Double>();
		}
		for(long edge : og.select(typeId)){
			if(graph.containsEdge((int) edge)) {
				weightMap.put((int) edge,og.getAttribute(edge, attributeId).getDouble());
			}
		}
	}

	public void removeEdges(Collection<Long> edges) {
		for(long edge: edges) {
			// The long OID is narrowed to int to match the key it was added under.
			graph.removeEdge((int)edge);
		}
	}

	public void removeNodes(Collection<Long> nodes) {
		for(long node: nodes) {
			graph.removeVertex((int)node);
		}
	}

	public Graph<Integer,Integer> getGraph(){
		return graph;
	}

	public Map<Integer,Double> getWeightMap() {
		return weightMap;
	}

	/**
	 * Records weights like addEdges but adds no edges, so it must follow the call that added this
	 * type's edges or nothing is recorded.
	 */
	public void addWeightAttribute(int type, int attributeId) {
		if(weightMap == null ) {
			weightMap = new HashMap<Integer, Double>();
		}
		for(long edge : og.select(type)) {
			if(graph.containsEdge((int) edge)) {
				weightMap.put((int) edge, og.getAttribute(edge, attributeId).getDouble());
			}
		}
	}

	@Override
	public void run() {
		// Interruption is checked only between stages; an early return leaves a partly built graph
		// and progress at the last finished stage.
		if(Thread.currentThread().isInterrupted()){
			return;
		}

		if(!nodeTypes.contains(Type.InvalidType)) {
			for(int type : nodeTypes){
				addNodeType(type);
			}			
		} else {
			addAllNodeTypes();
		}

		progress=33;

		if(Thread.currentThread().isInterrupted()){
			return;
		}

		if(!edgeTypes.contains(Type.InvalidType)) {
			for(int type : edgeTypes){
				addEdgeType(type);
			}
		} else {
			addAllEdgeTypes();
		}

		progress=67;
		if(Thread.currentThread().isInterrupted()){
			return;
		}

		for(int attribute : weightAttributes){
			try {
				// A failure on one attribute is printed and skipped, so the remaining attributes
				// are still processed.
				if(attribute != Attribute.InvalidAttribute) {
					
					// The attribute's owning type id selects which objects get weights from it.
					int attributeType = og.getAttribute(attribute).getTypeId();

					if(attributeType != Type.InvalidType) {
						addWeightAttribute(attributeType,attribute);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		progress=100;

	}


	boolean isNodeExcluded(long node) {
		// A null set means nothing is excluded, so the builder works without calling the setter.
		if(excludedNodes == null) {
			return false;
		}
		return excludedNodes.contains(node);
	}


	boolean isEdgeExcluded(long edge) {
		if(excludedEdges == null) {
			return false;
		}
		return excludedEdges.contains(edge);
	}


	public int getProgress() {
		return progress;
	}

}
