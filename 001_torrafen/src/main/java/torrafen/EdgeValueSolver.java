package torrafen;

import java.util.Map;

abstract class EdgeValueSolver {

	final ContextHandler handler;
	final ResultEdgeVariableAction action;

	EdgeValueSolver(ContextHandler handler, ResultEdgeVariableAction action) {
		this.handler = handler;
		this.action = action;
	}
	
	abstract double getValue(int edge,Map<Integer,Double> potentialMap);
	
	abstract double getNetworkValue(Map<Integer,Double> potentialMap);
	
    /**
     * With a fixed-flow source, the source value is the network flow. Otherwise it is the net
     * outflow at n1: out-edge flows minus in-edge flows.
     */
    double networkFlow(Map<Integer,Double> potentialMap) {
        if (action.resultID.getSourceType()==SourceTypes.FIXEDFLOW)
            return action.resultID.getSourceValue();
        double sflow = 0.;
        int n1 = NodePair.n1(action.resultID.getScope());
        for (Integer edge : handler.graph.getOutEdges(n1))
            sflow += action.flow(edge, potentialMap);
        for (Integer edge : handler.graph.getInEdges(n1))
            sflow -= action.flow(edge, potentialMap);
        return sflow;
    }

    double networkPotentialDrop(Map<Integer, Double> potentialMap) {
        if (action.resultID.getSourceType()==SourceTypes.FIXEDPOTENTIAL)
            return action.resultID.getSourceValue();
        // This is n1's potential alone; n2's potential is not subtracted.
        return potentialMap.get(NodePair.n1(action.resultID.getScope()));
    }
}
