package torrafen;

import java.util.Map;

/**
 * Base for an action that collects values for one result, identified by its ResultID and its
 * ResultActionType. Actions sort by resultID and then by type, equals holds exactly when that
 * comparison gives 0, and hashCode uses the same two fields. Subclasses define how incoming value
 * maps are merged and how they are finalized.
 */
public abstract class ResultAction implements Comparable<ResultAction>
{
	public static final int check 	 = 0;
	public static final int read 	 = 1;
	public static final int primary 	 = 2;
	public static final int secondary   = 3;
	public static final int hold 		 = 4;
	public static final int store    = 5;
	public static final int print    = 6;
	public static final int erase 	 = 7;
	
	protected ResultActionType type;
	
	protected ResultID resultID;
	protected ContextHandler handler;
	
	protected Map<Integer,Double> values;
	
	protected abstract void processResult(ResultID resultID, Map<Integer, Double> newValues);
	protected abstract void finalizeValues();
	
	public Map<Integer,Double> getValues() { return values; }
	public ResultActionType getType() { assert type != null; return type; }
	public ResultID getResultID() { return resultID; }
	public void setResultID(ResultID resultID) { this.resultID = resultID; }
	
	@Override
	public int compareTo(ResultAction action)
	{
		int c = resultID.compareTo(action.getResultID());
		if(c != 0) return c;
		// Same resultID: the type's declaration position decides, e.g. primary (2) sorts before
		// store (5).
		return (new Integer(this.type.ordinal())).compareTo(action.getType().ordinal());
	}
	
	@Override
	public boolean equals(Object object)
	{
		if(object instanceof ResultAction)
		{
			ResultAction action = (ResultAction)object;
			if(compareTo(action) == 0) return true;
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Built from the same two fields that decide equals.
		return resultID.hashCode - type.ordinal();
	}
}
