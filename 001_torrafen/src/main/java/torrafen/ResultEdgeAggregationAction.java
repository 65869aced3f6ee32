/*
 * Turns node values into per-edge values. For every out-edge of each input node, it combines the
 * values of the edge's two endpoints with the aggregator chosen by the ID's simple aggregation.
 * Finalizing then applies the aggregator's finishing step to each edge value.
 */
package torrafen;

import edu.uci.ics.jung.graph.util.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ResultEdgeAggregationAction extends ResultAction {

	private Aggregator aggregator;

	ResultEdgeAggregationAction(ContextHandler handler, ResultID resultID) {
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.secondary;
		aggregator = Aggregator.createAggregator(resultID.simpleAggregation);
		values = new HashMap<Integer, Double>();
	}

	@Override
	protected void processResult(ResultID newResultID, Map<Integer, Double> newValues) {
		if (newValues != null) {
			Collection<Integer> edges = new LinkedList<Integer>();
			for (Integer node : newValues.keySet()) {
				edges.addAll(handler.graph.getOutEdges(node));
			}
			
			for (Integer edge : edges) {
				Pair<Integer> nodes = handler.graph.getEndpoints(edge);
				// Both endpoints of every collected edge must be keys in newValues; otherwise get
				// returns null and unboxing throws a NullPointerException.
				values.put(edge, aggregator.addValue(
						newValues.get(nodes.getFirst()).doubleValue(), 
						newValues.get(nodes.getSecond()).doubleValue()) 
						);
			}
			
		} else {
			values = null;
			System.out.println("WARNING. " + this.getClass() + " values for " + resultID + " is null");
		}
	}

	@Override
	protected void finalizeValues() {
		if (aggregator.needsFinalizing()) {
			for (Map.Entry<Integer,Double> entry : values.entrySet()) {
				// The count passed is 2 because each edge value was built from exactly its two
				// endpoint values.
				entry.setValue(aggregator.finalizeValue(entry.getValue().doubleValue(), 2));
			}
		}
	}
}
