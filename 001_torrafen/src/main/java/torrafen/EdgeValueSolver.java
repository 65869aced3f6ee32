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
     * outflow at n1: the flow of each edge at n1, counted away from n1.
     */
    double networkFlow(Map<Integer,Double> potentialMap) {
        if (action.resultID.getSourceType()==SourceTypes.FIXEDFLOW)
            return action.resultID.getSourceValue();
        double sflow = 0.;
        int n1 = NodePair.n1(action.resultID.getScope());
        // An undirected edge is both an in- and an out-edge, so its sign comes from its first endpoint.
        for (Integer edge : handler.graph.getIncidentEdges(n1))
            sflow += handler.graph.getEndpoints(edge).getFirst() == n1 ? action.flow(edge, potentialMap) : -action.flow(edge, potentialMap);
        return sflow;
    }

    double networkPotentialDrop(Map<Integer, Double> potentialMap) {
        if (action.resultID.getSourceType()==SourceTypes.FIXEDPOTENTIAL)
            return action.resultID.getSourceValue();
        // This is n1's potential alone; n2's potential is not subtracted.
        return potentialMap.get(NodePair.n1(action.resultID.getScope()));
    }
}
