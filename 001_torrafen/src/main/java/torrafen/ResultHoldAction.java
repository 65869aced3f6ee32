/*
 * Adds each incoming value map into this action's own map, then passes the cumulative map to the
 * handler's holdResult under the incoming ID after every call. A null input sets the map to null
 * and passes it on; the next non-null input starts a fresh map.
 */
package torrafen;

import java.util.HashMap;
import java.util.Map;

public class ResultHoldAction extends ResultAction {

	ResultHoldAction(ContextHandler handler, ResultID resultID) {
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.hold;
		values = new HashMap<Integer, Double>();
	}

	@Override
	protected void processResult(ResultID newResultID, Map<Integer, Double> newValues) {
		if (newValues == null) {
			values = null;
		} else {
			if (values == null) {
				values = new HashMap<Integer, Double>();
			}
			values.putAll(newValues);
		}
		handler.holdResult(newResultID, values);
	}

	@Override
	protected void finalizeValues() {
	}
}
