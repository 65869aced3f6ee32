/*
 * Merges value maps from several sub-results key by key with the multi aggregation's aggregator.
 * The first value seen for a key is stored as is. Non-null inputs are counted, so finalizing can
 * pass that count to the aggregator.
 */
package torrafen;

import java.util.HashMap;
import java.util.Map;

public class ResultMultiAggregationAction extends ResultAction {

	int count;  // counts number of inputs added to the map
	private Aggregator aggregator;

	public ResultMultiAggregationAction(ContextHandler handler, ResultID resultID) {
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.secondary;
		aggregator = Aggregator.createAggregator(resultID.multiAggregation);
		values = new HashMap<Integer, Double>();
		count = 0; 
	}

	@Override
	protected void processResult(ResultID newResultID, Map<Integer, Double> newValues) {
		if (newValues != null) {
			for (Map.Entry<Integer,Double> entry : newValues.entrySet()) {
				Double value = values.get(entry.getKey());
				if (value == null) {
					// A first value is stored directly rather than combined with any starting
					// value.
					values.put(entry.getKey(), entry.getValue());
				} else {
					values.put(entry.getKey(), aggregator.addValue(value.doubleValue(), entry.getValue().doubleValue()));
				}
			}
			// The count is the number of non-null maps, not the number per key.
			count++;
		} else {
			System.out.println("WARNING. " + this.getClass() + " values for " + resultID + " is null");
		}
	}

	@Override
	protected void finalizeValues() {
		if (aggregator.needsFinalizing()) {
			for (Map.Entry<Integer,Double> entry : values.entrySet()) {
				// Every key is finalized with the same count: with three maps and a key present in
				// only two, that key still gets 3.
				entry.setValue(aggregator.finalizeValue(entry.getValue().doubleValue(), count));
			}
		}
	}
}
