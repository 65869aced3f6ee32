package torrafen;

import java.util.HashMap;
import java.util.Map;

public class ResultNodeVariableAction extends  ResultAction {
	
	public ResultNodeVariableAction(ContextHandler handler, ResultID resultID) {
		assert(resultID != null);
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.secondary;
		values = new HashMap<Integer, Double>();
	}


	@Override
	protected void processResult(ResultID resultID, Map<Integer, Double> newValues) {
		if (newValues != null) {
			// Shifts the potentials so that n2 becomes 0, then scales them. E.g. fixed potential
			// 10 with n1 = 3 and n2 = 1 gives d = -1 and m = 10/2 = 5, so n1 becomes 10 and n2
			// becomes 0. The parameter is the base result's id, so the source comes from this
			// action's own resultID.
			double d =  -newValues.get(NodePair.n2(resultID.scope));
			double m;
			
			/* For a fixed potential source, scale so that the potential drop 
			 * across the scope's nodes equals the source value; otherwise 
			 * scale everything by the source value.  
			 */
			
			if (this.resultID.sourceType == SourceTypes.FIXEDPOTENTIAL) { 
				m = this.resultID.sourceValue / (d + newValues.get(NodePair.n1(resultID.scope)));
			} else {
				m = this.resultID.sourceValue;
			}
			
			for (Map.Entry<Integer, Double> entry : newValues.entrySet()) {
				values.put(entry.getKey(), m * (entry.getValue() + d));
			}
		} else {
			values = null;
			System.out.println("WARNING. " + this.getClass() + " values for " + resultID + " is null");
		}

	}


	@Override
	protected void finalizeValues() {

	}

}
