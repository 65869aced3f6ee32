package torrafen;

/**
 * 
 * Types of aggregation to be used when aggregating over a number of RWC or
 * flow algorithm results
 *
 */
public enum AggregationTypes {
		
		/**
		 * defaultValue is the starting aggregate: 0 for sums, +infinity for MIN and -infinity for
		 * MAX, so the first value always replaces it.
		 */
		NON("None", (byte) 0, Double.NEGATIVE_INFINITY, false),
		SUM("Sum", (byte) 1, 0.0, false),
		/**
		 * valueOfText must be given this exact text, including the trailing space.
		 */
		AVG( "Average ", (byte) 2, 0.0, false),
		MIN("Minimum", (byte) 3, Double.POSITIVE_INFINITY, false),
		MAX("Maximum", (byte) 4, Double.NEGATIVE_INFINITY, false),
		SUA("Sum of Absolute", (byte) 5, 0.0, false),
		AVA("Average of Absolute", (byte) 6, 0.0, false),
		;
		
		public String text;
		Byte index;
		double defaultValue;
		/**
		 * Never assigned, so sortAscending() is false for every type.
		 */
		boolean sortAscending; 
		boolean isEdgeOnly;  // to be used for edge parameters only
		
		AggregationTypes(String text, byte index, double defaultValue, boolean forEdgesOnly) {
			this.index = index;
			this.text = text;
			this.defaultValue = defaultValue;
			isEdgeOnly = forEdgesOnly;
		}
		
		public String text() {
			return text;
		}
		
		public double defaultValue() {
			return defaultValue;
		}
		
		public boolean isEdgeOnly() {
			return isEdgeOnly;
		}
		
		public boolean sortAscending() {
			return sortAscending;
		}
		
		/**
		 * Matching is exact and case-sensitive; null when no text matches.
		 */
		public static AggregationTypes valueOfText(String text) {
			for (AggregationTypes at: values()) {
				if (at.text.equals(text)) {
					return at;
				}
			}
			
			return null;
		}
	}
