/*
 * Derives edge results from node potentials. For network variables, a solver picked in the
 * constructor computes a value for each out-edge and one network-wide value. For object-network
 * variables, it computes the resistance between the scope's two nodes, or its reciprocal, from
 * their potential difference and the network flow. The package-private flow and drop helpers give
 * the per-edge formulas, and each solver receives this action when it is built.
 */
package torrafen;

import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class ResultEdgeVariableAction extends ResultAction {

	private EdgeValueSolver valueSolver;
	private ContextHandler handler;

	
	public ResultEdgeVariableAction(ContextHandler handler, ResultID resultID) {
		this.handler = handler;
		this.resultID = resultID;
		this.values = new HashMap<Integer, Double>();
		this.type = ResultActionType.secondary;
		
		SimpleVariables sv = resultID.getSimpleVariable();
		// Object-network variables get no solver here, because processResult computes them
		// directly; a network variable that matches none of the four branches leaves valueSolver
		// null.
		if (!sv.isObjectNetwork()) {
			if (sv == SimpleVariables.FLOW) {
				valueSolver = new EdgeFlowSolver(handler, this);	
			} else if (sv == SimpleVariables.ABSFLOW) {
				valueSolver = new EdgeAbsFlowSolver(handler, this);
			} else if (sv == SimpleVariables.POTENTIALDROP) {
				valueSolver = new EdgePotentialDropSolver(handler, this);
			} else if (sv == SimpleVariables.ABSPOTENTIALDROP) {
				valueSolver = new EdgeAbsPotentialDropSolver(handler, this);
			}
		}
	}

	@Override
	protected void processResult(ResultID newResultID, Map<Integer, Double> newValues) {
		if (newValues == null) {
			values = null;
			System.out.println("WARNING. " + this.getClass() + " values for " + newResultID + " is null");
			return;
		}
		if (! resultID.simpleVariable.isObjectNetwork()) {
			for (Integer node : newValues.keySet()) {
				for (Integer edge : handler.graph.getOutEdges(node)) {
					// An edge reached from two input nodes is written twice with the same inputs,
					// so the later put gives the same result.
					values.put(edge, valueSolver.getValue(edge, newValues));
				}
			}			
			// network-wide value stored under a reserved key
			values.put(ContextHandler.NETWORK_VALUE_ID, valueSolver.getNetworkValue(newValues));

		} else {
			
			// The network flow comes from a fresh flow solver, whatever the requested variable is.
			double flow = (new EdgeFlowSolver(handler, this)).getNetworkValue(newValues);
			int n1 = NodePair.n1(resultID.scope); 
			int n2 = NodePair.n2(resultID.scope); 
			// For example, potentials 5 at n1 and 1 at n2 with a flow of 2 give a resistance of
			// 2.0, or a conductance of 0.5.
			double resistance = (newValues.get(n1).doubleValue() - newValues.get(n2).doubleValue()) / flow;
			if (resultID.simpleVariable == SimpleVariables.RESISTANCE) {
				// The single result is keyed by the scope's second node.
				values.put(Integer.valueOf(n2), resistance);
			} else {
				values.put(Integer.valueOf(n2), 1.0 / resistance);
			}
			
		}
	}

	double flow(int edge, Map<Integer, Double> input) {
		boolean directed = handler.graph.getEdgeType(edge).equals(EdgeType.DIRECTED);
		double potentialDrop = potentialDrop(edge, input);
		// A directed edge carries no flow against its direction. Otherwise the drop is divided by
		// the edge weight, so a drop of 6 over weight 3 gives a flow of 2.
		if (directed && potentialDrop < 0) return 0.0; 
		
		return potentialDrop / (handler.getEdgeWeight(edge));
	}
	
	double absFlow(int edge, Map<Integer, Double> input) {
		return Math.abs(flow(edge, input));
	}

	double potentialDrop(int edge, Map<Integer, Double> input) {
		Pair<Integer> pair = handler.graph.getEndpoints(edge);
		// The drop is the first endpoint's value minus the second's, and both endpoints must be
		// keys in input.
		return input.get(pair.getFirst()).doubleValue() - input.get(pair.getSecond()).doubleValue();
	}
	
	double absPotentialDrop(int edge, Map<Integer, Double> input) {
		return Math.abs(potentialDrop(edge, input));
	}


	@Override
	protected void finalizeValues() {
		
	}
}
