package torrafen;

import java.util.Map;

/**
 * Signed potential drop per edge; the network value is the signed network drop.
 */
class EdgePotentialDropSolver extends EdgeValueSolver {
	
	EdgePotentialDropSolver(ContextHandler handler, ResultEdgeVariableAction action){
		super(handler,action);
	}

	@Override
	public double getValue(int edge, Map<Integer, Double> potentialMap) {
        return action.potentialDrop(edge, potentialMap);
	}

	@Override
	double getNetworkValue(Map<Integer, Double> potentialMap) {
		return networkPotentialDrop(potentialMap);
	}

}
