/*
 * Identifies a result by six parts: variable, simple and multi aggregation, a numeric scope,
 * source type and source value. It provides ordering, equality, hashing and string forms for that
 * identity. The hash is cached from a string of the parts, while equality rests on compareTo,
 * which orders by enum index and puts the default source value first. Static helpers parse compact
 * strings, build the base potential ID for a scope, and list the IDs one step below a given
 * result, so a caller can walk from any ID down to base results.
 */
package torrafen;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ResultID implements Comparable<ResultID>, Serializable{

	
	public static final SourceTypes DEFAULT_SOURCE_TYPE = SourceTypes.FIXEDFLOW; 
	public static final double DEFAULT_SOURCE_VALUE = 1.0; 
	
	private static final long serialVersionUID = 1L;
	/**
	 * Width of the zero-padded scope field in compact strings, shared by parseResultID and
	 * getScopeString.
	 */
	private static final int scopeStringLen = 18;
	
	final SimpleVariables simpleVariable;
	final AggregationTypes simpleAggregation;
	final AggregationTypes multiAggregation;
	final Long scope;
	final SourceTypes sourceType;
	final Double sourceValue;
	/**
	 * Computed once at construction from the joined parts; all the parts are final, so it cannot
	 * go stale.
	 */
	final int hashCode;

	
	public ResultID(SimpleVariables simpleVariable, AggregationTypes simpleAggregation, AggregationTypes multiAggregation,
			Long scope, SourceTypes sourceType, double sourceValue) {
		this.simpleVariable = simpleVariable;
		this.simpleAggregation = simpleAggregation;
		this.multiAggregation = multiAggregation;
		this.scope = scope;
		this.sourceType = sourceType;
		this.sourceValue = sourceValue;
		this.hashCode = toString("").hashCode();
	}
	
	/**
	 * The six strings give, in order, the variable ordinal, the simple and multi aggregation
	 * ordinals, the scope, the source type ordinal and the source value; an out-of-range ordinal
	 * throws ArrayIndexOutOfBoundsException.
	 */
	ResultID(String[] strings) {
		this(	SimpleVariables.values()[Byte.parseByte(strings[0])],
				AggregationTypes.values()[Byte.parseByte(strings[1])], 
				AggregationTypes.values()[Byte.parseByte(strings[2])],
				Long.valueOf(Long.parseLong(strings[3])),
				SourceTypes.values()[Byte.parseByte(strings[4])],
				Double.parseDouble(strings[5])
		);
	}
	
	@Override
	public int compareTo(ResultID id) {
		int c;
		// Ordering keys, most significant first: variable, multi aggregation, simple aggregation,
		// source type, source value, scope.
		c = simpleVariable.index.compareTo(id.simpleVariable.index);
		if (c != 0) return c; 

		c = multiAggregation.index.compareTo(id.multiAggregation.index);
		if (c != 0) return c; 

		c = simpleAggregation.index.compareTo(id.simpleAggregation.index);
		if (c != 0) return c;

		c = sourceType.index.compareTo(id.sourceType.index);
		if (c != 0) return c; 

		// The default source value maps to negative infinity, so it sorts before every other
		// value; for example, 1.0 sorts before 0.5.
		Double v1 = (sourceValue.doubleValue() == DEFAULT_SOURCE_VALUE) ? Double.NEGATIVE_INFINITY : sourceValue.doubleValue();
		Double v2 = (id.sourceValue.doubleValue() == DEFAULT_SOURCE_VALUE) ? Double.NEGATIVE_INFINITY : id.sourceValue.doubleValue();
		c = v1.compareTo(v2);
		if (c != 0) return c;
		
		// compare scope
		return scope.compareTo(id.scope);
	}

	
	/**
	 * A positive scope sorts before any negative one regardless of magnitude, so 5 against -3
	 * gives -1; with the same signs, the plain numeric order decides.
	 */
	int compareScope(long scope) {
		if (this.scope > 0 && scope < 0) {return -1;}
		if (this.scope < 0 && scope > 0) {return 1;}
		return this.scope.compareTo(Long.valueOf(scope));
	}
		
	@Override
	public String toString() {
		return this.toString("/");
	}

	public int hashCode() {
		return hashCode;
	}
	
	/**
	 * With an empty separator the parts run together; the constructor hashes that form.
	 */
	public String toString(String separator) {
		return new StringBuilder()
		.append(this.simpleVariable.index.toString())
		.append(separator)
		.append(this.simpleAggregation.index.toString())
		.append(separator)
		.append(this.multiAggregation.index.toString())
		.append(separator)
		.append(this.scope.toString())
		.append(separator)
		.append(this.sourceType.index.toString())
		.append(separator)
		.append(this.sourceValue.toString())
		.toString();
	}

	public AggregationTypes getSimpleAggregation() {
		return simpleAggregation;
	}
	
	public AggregationTypes getMultiAggregation() {
		return multiAggregation;
	}

	public SimpleVariables getSimpleVariable() {
		return simpleVariable;
	}

	public long getScope() {
		return scope;
	}

	public SourceTypes getSourceType() {
		return sourceType;
	}

	public double getSourceValue() {
		return sourceValue;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ResultID) {
			if (this.compareTo((ResultID)o) == 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Check whether this Result ID has defaults values or not.
	 * @return True if a default ID, False otherwise.
	 */
	boolean isBaseResultID() {
		// A base ID has a non-negative scope, the potential variable, the default source type and
		// value, and no aggregation of either kind.
		if (scope < 0) return false;
		if (simpleVariable != SimpleVariables.POTENTIAL) return false; 
		if (sourceType != DEFAULT_SOURCE_TYPE) return false;
		if (sourceValue.doubleValue() != DEFAULT_SOURCE_VALUE) return false;
		if (simpleAggregation != AggregationTypes.NON) return false;
		if (multiAggregation != AggregationTypes.NON) return false;
		return true;
	}
	
	
	public static ResultID baseResultID(long scope) {
		assert(scope > 0);
		return new ResultID(SimpleVariables.POTENTIAL, AggregationTypes.NON, AggregationTypes.NON, 
				Long.valueOf(scope), ResultID.DEFAULT_SOURCE_TYPE, ResultID.DEFAULT_SOURCE_VALUE);	}

	
	public boolean isMultiAggregate() {
		return !multiAggregation.equals(AggregationTypes.NON);
	}
	
	public boolean isSimpleAggregate() {
		return !simpleAggregation.equals(AggregationTypes.NON);
	}
	

	public boolean isNodeResult() {
		return isNodeResult(simpleVariable, simpleAggregation);
	}
	
	
	/**
	 * For example, a node variable with no aggregation is a node result, a node variable with a
	 * simple aggregation is not, and a non-node variable with a simple aggregation is a node
	 * result.
	 */
	public static boolean isNodeResult(SimpleVariables sv, AggregationTypes sa) {
		// XOR: a simple aggregation moves the result from node scope to edge scope and vice versa
		return (sv.isNodeVariable ^ (sa != AggregationTypes.NON));
	}
	
	/**
	 * Layout: one digit each for the variable, simple and multi aggregation ordinals, then an
	 * 18-digit scope, one digit for the source type ordinal, and the rest as the source value.
	 * Single digits limit each enum to ten constants.
	 */
	public static ResultID parseResultID(String idString) {
		SimpleVariables sv = SimpleVariables.values()[Byte.parseByte(idString.substring(0, 1))];
		AggregationTypes sa = AggregationTypes.values()[Byte.parseByte(idString.substring(1, 2))];
		AggregationTypes ma = AggregationTypes.values()[Byte.parseByte(idString.substring(2, 3))];
		int scopeEnd = 3 + scopeStringLen;
		Long scope = Long.parseLong(idString.substring(3, scopeEnd));
		SourceTypes st = SourceTypes.values()[Byte.parseByte(idString.substring(scopeEnd, scopeEnd+1))];
		Double v = Double.parseDouble(idString.substring(scopeEnd+1, idString.length()));
		
		if (sv == null || sa == null ||  ma == null || st == null) {
			new Exception("Invalid result id: " + idString);
		}
		return new ResultID(sv, sa, ma, scope, st, v);
	}

	/**
	 * Returns the IDs one step below the given result, checked in this order: a multi aggregation
	 * gives one ID per sub-scope; a simple aggregation gives the same ID without it; a non-node
	 * variable gives the potential for the same scope and source; a non-base node variable gives
	 * the base ID. Otherwise it returns null.
	 */
	public static List<ResultID> getDependencies(ContextHandler handler, ResultID id) {
		List<ResultID> list = new LinkedList<ResultID>();
		
		if (id.getMultiAggregation() != AggregationTypes.NON) {
			for (long scope : handler.getScope(id.getScope())) {
				ResultID newID;
				// A sub-scope with no sub-scopes of its own drops the multi aggregation, while one
				// that has them keeps it, so the walk continues into it.
				if (handler.getScope(scope) == null) {
					newID = new ResultID(id.getSimpleVariable(), id.getSimpleAggregation(), AggregationTypes.NON, 
							Long.valueOf(scope), id.getSourceType(), id.getSourceValue());
				} else {
					newID = new ResultID(id.getSimpleVariable(), id.getSimpleAggregation(), id.getMultiAggregation(), 
							Long.valueOf(scope), id.getSourceType(), id.getSourceValue());
				}
				
				list.add(newID);
			}
			return list;			
		}
		
		if (id.getSimpleAggregation() != AggregationTypes.NON) {
			ResultID newID = new ResultID(id.getSimpleVariable(), AggregationTypes.NON, AggregationTypes.NON, 
					Long.valueOf(id.getScope()), id.getSourceType(), id.getSourceValue());
			list.add(newID);
			return list;
		}
		
		if (! id.getSimpleVariable().isNodeVariable()) {
			ResultID newID = new ResultID(SimpleVariables.POTENTIAL, AggregationTypes.NON, AggregationTypes.NON, 
					Long.valueOf(id.getScope()), id.getSourceType(), id.getSourceValue());
			list.add(newID);
			return list;
		}
		
		if (! id.isBaseResultID()) {
			ResultID newID = baseResultID(id.getScope());
			if (newID.equals(id)) return null;
			list.add(newID);
			return list;
		}
		
		System.err.println(ResultID.class + ". Should not have been here.  " + id.toString());
		return null;
		
	}

	
	/**
	 * Drops the sign, then keeps the last 18 digits or left-pads with zeros; 11 becomes sixteen
	 * zeros followed by 11. Long.MIN_VALUE stays negative under Math.abs, and its 20-character
	 * form, sign included, is cut to its last 18 digits.
	 */
	public static String getScopeString(long scope) {
		String s = Long.toString(Math.abs(scope));
		int length = s.length();
		if (length > scopeStringLen) {
			return s.substring(length-scopeStringLen);
			
		} else if (length < scopeStringLen) {
			StringBuffer sb = new StringBuffer("000000000000000000");
			sb.replace(scopeStringLen - length, scopeStringLen, s);
			return sb.toString();
			
		} else {
			return s;
		}
	}

	
	
	
	/**
	 * Prints one parsed ID and several scope strings, including both long extremes.
	 */
	public static void main(String[] args) {
		System.out.println(parseResultID("11166337203685477580811.0"));
		System.out.println(getScopeString(11));
		System.out.println(getScopeString(Long.MIN_VALUE));
		System.out.println(getScopeString(Long.MAX_VALUE));
		System.out.println(getScopeString(663372036854775808L));


	}


	/**
	 * True only for a node variable with neither kind of aggregation.
	 */
	public boolean isSimpleNodeResult() {
		if (multiAggregation != AggregationTypes.NON) return false;
		if (simpleAggregation != AggregationTypes.NON) return false;
		return simpleVariable.isNodeVariable;
		
	}

	
	
}
