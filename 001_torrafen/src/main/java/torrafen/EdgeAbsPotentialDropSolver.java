package torrafen;

import java.util.Map;

/**
 * Per-edge magnitude of potential drop; the network value is the absolute network drop.
 */
class EdgeAbsPotentialDropSolver extends EdgeValueSolver {
	
	EdgeAbsPotentialDropSolver(ContextHandler handler, ResultEdgeVariableAction action){
		super(handler,action);
	}

	@Override
	public double getValue(int edge, Map<Integer, Double> potentialMap) {
        return action.absPotentialDrop(edge, potentialMap);
	}

	@Override
	double getNetworkValue(Map<Integer, Double> potentialMap) {
		return Math.abs(networkPotentialDrop(potentialMap));
	}

}
