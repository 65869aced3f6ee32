/*
 * Adds each incoming map into this action's own map, then hands the cumulative map to the
 * handler's storeResult under the incoming ID after every call. A null input stores null. An
 * IOException from storing is printed, not thrown.
 */
package torrafen;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ResultStoreAction extends ResultAction {

	ResultStoreAction(ContextHandler handler, ResultID resultID) {
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.store;
		values = new HashMap<Integer, Double>();
	}

	@Override
	protected void processResult(ResultID newResultID, Map<Integer, Double> newValues) {
		if (newValues == null) {
			values = null;
			System.out.println("WARNING. " + this.getClass() + " values for " + newResultID + " is null");
		} else {
			// After a null input, the next non-null input starts a fresh map.
			if (values == null) {
				values = new HashMap<Integer, Double>();
			}
			values.putAll(newValues);
		}
		try {
			handler.storeResult(newResultID, values);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finalizeValues() {
	}
}
