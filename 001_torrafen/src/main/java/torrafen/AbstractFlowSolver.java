/*
 * Computes node potentials between a start and an end node by building and solving a linear system
 * over the graph again and again; subclasses supply the matrix work through allocate, addCoeffs,
 * prepareSolver, solveInternally and getValueMap. Each pass of solve calls prepare, which numbers
 * nodes into matrix indices, sorts edges into open and closed using the previous pass's
 * potentials, and feeds in the coefficients. The loop stops when, within tolerance, potential does
 * not climb along open directed edges or drop along closed ones, or gives up at the handler's
 * iteration limit. The batch solve repeats this for many packed node pairs and hands each result
 * to the handler.
 */
package torrafen;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base goal is to minimize the differences on undirected edges and the "downwards" step on directed edges
 * 
 * Result is the potential.
 * 
 */
public abstract class AbstractFlowSolver {
	
	/**
	 * Supplies solver options, edge weights and messages, and receives results; both solve methods
	 * read it, and only the batch solve checks it for null.
	 */
	ContextHandler handler = null;
	Graph<Integer, Integer> graph;
	List<Integer> openEdges;
	List<Integer> closedEdges;
	TreeMap<Integer, Integer> liMap; // map cycle node id to index in Laplacian matrix 
	TreeMap<Integer, Integer> ilMap; // map index in Laplacian matrix to cycle node
	
	EdgeType type;
	
	double defaultResistance ;
	private double tolerance;
	
	
	/**
	 * 
	 * Solve for unweighted graph and direction 
	 * 
	 * @param start
	 * @param end
	 */
	public Map<Integer, Double> solve(final int start, final int end) {
		if (start == end) {
			handler.message("WARNING. " + this.getClass() + ". Nothing to solve: start node " + start + " equals end node.");
			return null;
		}
		
		int nIterations = 0;
		
		Map<Integer, Double> val = null;
		
		// val starts null, so conditionsSatisfied fails and at least one pass always runs; each
		// later pass re-sorts edges using the last potentials.
		while (!conditionsSatisfied(val)) {
			
			nIterations++;
			
			if (nIterations > handler.solverOptions.maxIter) {
				handler.message(nIterations + " iterations. Iteration limit reached.");
				return null;
			}
			
			prepare(val);
			// start and end must each be an endpoint of some edge, because prepare gives indices
			// only to nodes that appear on edges.
			solveInternally(liMap.get(start), liMap.get(end));
			val = getValueMap();
			
			System.out.println(this.getClass() + ". " + nIterations + " iterations. " + openEdges.size() + " edges open, " + closedEdges.size() + " closed.");
			
		} 
		
		handler.message(this.getClass() + ". Solved after " + nIterations + " iterations. " + openEdges.size() + " edges open, " + closedEdges.size() + " closed.");
		
		return val;
	}
	
	
	/**
	 * Must run before solve, because conditionsSatisfied reads type once a pass has produced
	 * values; a single directed edge makes the whole graph DIRECTED.
	 */
	void checkGraphType() {
		// check edge direction
		type = EdgeType.UNDIRECTED;
		
		for (int edge : graph.getEdges()) {
			if (graph.getEdgeType(edge).equals(EdgeType.DIRECTED)) {
				type = EdgeType.DIRECTED;
			}
		}
	}
	
	
	void prepare(Map<Integer, Double> val) {
		
		// Everything is rebuilt each pass, so indices follow edge iteration order: a first edge
		// (7,3) maps 7 to 0 and 3 to 1.
		liMap = new TreeMap<Integer, Integer>();
		ilMap = new TreeMap<Integer, Integer>();
		closedEdges = new ArrayList<Integer>();
		openEdges = new ArrayList<Integer>();
		
		allocate();
		
		for (int edge: graph.getEdges()) {
			Pair<Integer> ep = graph.getEndpoints(edge);
			
			Integer n1 = liMap.get(ep.getFirst());
			if (n1 == null) {
				n1 = liMap.size();
				liMap.put(ep.getFirst(), n1);
				ilMap.put(n1, ep.getFirst());
			}
			
			Integer n2 = liMap.get(ep.getSecond());
			if (n2 == null) {
				n2 = liMap.size();
				liMap.put(ep.getSecond(), n2);
				ilMap.put(n2, ep.getSecond()) ;
			}
			
			// open edge if direction makes sense
			if (edgeSuitable(edge, ep, val)) {
				openEdges.add(edge);
				addCoeffs(n1, n2, handler.getEdgeWeight(edge));
			}
			else {
				closedEdges.add(edge);
			}
			
			// everything should always flow downwards
			addCoeffs(n1, n2, BIG);
		}
		
		prepareSolver();
	}
	
	
	public void setDefaultResistance(double defaultResistance) {
		this.defaultResistance = defaultResistance;
	}
	
	
	/**
	 * Passed to addCoeffs for every edge in prepare, whether the edge is open or closed.
	 */
	public static final double BIG = 1000000000000.0;
	
	
	abstract void addCoeffs(int n1, int n2, double b);
	
	abstract void allocate();
	
	abstract void prepareSolver();
	
	abstract void solveInternally(int start, int end);
	
	/**
	 * 
	 * Get the computed value for each node
	 * 
	 * @return
	 */
	abstract Map<Integer, Double> getValueMap();
	
	
	public void solve(Collection<Long> allNodesAggregated) {
		if (handler == null) {
			System.out.println("Didn't solve - result handler not set");
			return;
		}
		
		for (long pair : allNodesAggregated) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			else {
				int n1 = NodePair.n1(pair);
				int n2 = NodePair.n2(pair);
				// A null result, from equal nodes or from the iteration limit, is still handed to
				// addResult.
				addResult(n1, n2, solve(n1, n2));
			}
		}
		
	}
	
	
	void addResult(int n1, int n2, Map<Integer, Double> result) {
		handler.addBaseResult(NodePair.key(n1, n2), result);
	}
	
	
	/**
	 * On the first pass (val null) every edge is open, and undirected edges always stay open; a
	 * directed edge stays open only when its first endpoint's potential is at least its second's,
	 * so 2.0 against 1.5 stays open and 1.5 against 2.0 is closed.
	 */
	boolean edgeSuitable(int edge, Pair<Integer> ep, Map<Integer, Double> val) {
		if (val == null) {
			return true;
		}
		
		if (graph.getEdgeType(edge).equals(EdgeType.UNDIRECTED)) {
			return true;
		}
		else {
			if (val.get(ep.getFirst()) >= val.get(ep.getSecond())) {
				return true;
			}
		}
		
		return false;
	}
	
	
	boolean conditionsSatisfied(Map<Integer, Double> v) {
		
		// Re-read on every check, so changes to the handler's options apply from the next pass.
		tolerance = handler.solverOptions.tolerance;
		
		if (v == null) {
			return false;
		}
		
		if (type.equals(EdgeType.UNDIRECTED)) {
			return true;
		}
		
		// With tolerance 0.01, an open directed edge going from 2.0 to 2.02 gives dVal -0.02, so
		// another pass runs.
		for (int edge : openEdges) {
			if (graph.getEdgeType(edge).equals(EdgeType.DIRECTED)) {
				double dVal = v.get(graph.getSource(edge)) - v.get(graph.getDest(edge));
				if (dVal < -tolerance) {
					return false;
				}
			}
		}
		
		for (int edge : closedEdges) {
			double dVal = v.get(graph.getSource(edge)) - v.get(graph.getDest(edge));
			if (dVal > tolerance) {
				return false;
			}
		}
		
		return true;
	}
}
