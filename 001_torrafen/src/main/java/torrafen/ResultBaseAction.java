package torrafen;

import java.util.HashMap;
import java.util.Map;

/**
 * Primary action that merges each incoming value map into values, with a later value overwriting
 * an earlier one under the same key. finalizeValues does nothing.
 */
public class ResultBaseAction extends ResultAction
{
	public ResultBaseAction(ContextHandler handler, ResultID resultID)
	{
		this.handler = handler;
		this.resultID = resultID;
		type = ResultActionType.primary;
	
		values = new HashMap<Integer, Double>();
	}
	
	@Override
	protected void processResult(ResultID resultID, Map<Integer, Double> newValues)
	{
		// A null input discards everything collected so far; the next non-null input starts again
		// from an empty map.
		if(newValues == null)
		{
			values = null;
			System.out.println("WARNING. " + this.getClass() + " values for " + resultID + " is null");
		}
		else
		{
			if(values == null)
			{
				values = new HashMap<Integer, Double>();
			}
			values.putAll(newValues);
		}
	}
	
	@Override
	protected void finalizeValues() { }
}
