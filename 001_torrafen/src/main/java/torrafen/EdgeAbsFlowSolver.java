package torrafen;

import java.util.Map;

/**
 * Per-edge flow magnitude; the network value is the absolute network flow.
 */
class EdgeAbsFlowSolver extends EdgeValueSolver {
	
	EdgeAbsFlowSolver(ContextHandler handler, ResultEdgeVariableAction action){
		super(handler,action);
	}

	@Override
	public double getValue(int edge, Map<Integer, Double> potentialMap) {
        return action.absFlow(edge, potentialMap);
	}

	@Override
	double getNetworkValue(Map<Integer, Double> potentialMap) {
		return Math.abs(networkFlow(potentialMap));
	}

}
