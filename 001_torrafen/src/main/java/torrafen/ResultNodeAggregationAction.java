/*
 * Spreads edge values onto nodes. Each edge value goes to its second endpoint, and its negation to
 * its first, through the aggregator chosen by the simple aggregation, with each node starting at
 * that aggregation's default value. The reserved network key is treated as an edge from the
 * scope's second node to its first. Finalizing counts each node's degree, plus one for the scope's
 * two nodes.
 */
package torrafen;

import edu.uci.ics.jung.graph.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResultNodeAggregationAction extends ResultAction {

	private Aggregator aggregator;
	private double defaultValue;

	ResultNodeAggregationAction(ContextHandler handler, ResultID resultID) {
		assert(resultID != null);
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.secondary;
		aggregator = Aggregator.createAggregator(resultID.simpleAggregation);
		values = new HashMap<Integer, Double>();
		defaultValue = resultID.simpleAggregation.defaultValue();
	}

	@Override
	protected void processResult(ResultID resultID, Map<Integer, Double> newValues) {
		if (newValues != null ) {
			for (Map.Entry<Integer,Double> entry : newValues.entrySet()) {
				int edge = entry.getKey().intValue(); 
				List<Integer> nodes = new LinkedList<Integer>();
				
				// reserved key holding the network-wide value between the scope's nodes
				if (edge == ContextHandler.NETWORK_VALUE_ID) {
					nodes.add(Integer.valueOf(NodePair.n2(resultID.getScope())));
					nodes.add(Integer.valueOf(NodePair.n1(resultID.getScope())));
				} else {
					Pair<Integer> nodePair = handler.graph.getEndpoints(edge);
					nodes.add(nodePair.getFirst());
					nodes.add(nodePair.getSecond());
				}
				
				// For example, with SUM and a start value of 0, an edge of value 3 from node 4 to
				// node 7 gives node 4 a value of -3 and node 7 a value of 3.
				for (int i = 0; i < 2; i++) {
					Integer node = nodes.get(i);
					Double value = values.get(node);

					if (value == null) {
						value = defaultValue;
					} 
					
					// the first endpoint receives the negated edge value
					double newValue = i == 0 ? -entry.getValue() : entry.getValue();
					values.put(node, aggregator.addValue(value, newValue));

				}

			}

		} else {
			values = null;
			System.out.println("WARNING. " + this.getClass() + " values for " + resultID + " is null");
		}	
	}

	@Override
	protected void finalizeValues() {
		// Every node is finalized with its graph degree as the count. The scope's two nodes also
		// get 1 added to their count.
		int n1 = NodePair.n1(resultID.scope); 
		int n2 = NodePair.n2(resultID.scope); 

		if (aggregator.needsFinalizing()) {
			for (Map.Entry<Integer,Double> entry : values.entrySet()) {
				int node = entry.getKey().intValue();
				if (node == n1 || node == n2) {
					// The extra one matches the network entry that each of the scope's nodes also
					// received.
					entry.setValue(aggregator.finalizeValue(entry.getValue(), handler.graph.degree(node) + 1));
				} else {
					entry.setValue(aggregator.finalizeValue(entry.getValue(), handler.graph.degree(node)));
				}
			}
		}
	}
}
