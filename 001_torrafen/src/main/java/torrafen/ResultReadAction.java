/*
 * Ignores incoming results; on finalizing, it takes its values from the handler's result map for
 * its own ID.
 */
package torrafen;

import java.util.Map;

public class ResultReadAction extends ResultAction {
	
	public ResultReadAction(ContextHandler handler, ResultID resultID) {
		this.handler = handler;
		this.resultID = resultID;
		this.type = ResultActionType.read;
	}


	@Override
	protected void processResult(ResultID newResultID, Map<Integer, Double> newValues) {
		return; 
	}


	@Override
	protected void finalizeValues() {
		values = handler.getResultMap(resultID);
	}

}
