package torrafen;

import java.util.Map;

/**
 * Signed flow per edge; the network value is the signed network flow.
 */
class EdgeFlowSolver extends EdgeValueSolver {
	
	EdgeFlowSolver(ContextHandler handler, ResultEdgeVariableAction action){
		super(handler,action);
	}

	@Override
	public double getValue(int edge, Map<Integer, Double> potentialMap) {
        return action.flow(edge, potentialMap);
	}

	@Override
	double getNetworkValue(Map<Integer, Double> potentialMap) {
		return networkFlow(potentialMap);
	}

}
