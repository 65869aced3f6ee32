package torrafen;

/**
 * 
 * A mathematical operand that takes value and builds an aggregate from it.
 * To be used when aggregating a number of results.
 * 
 *
 */
public abstract class Aggregator {


	/**
	 * Add a new value v to the current aggregate value
	 * 
	 * @param aggregate
	 * @param v
	 */
	public abstract double addValue(double aggregate, double v);


	/**
	 * In certain cases an extra calculation step is needed after all values were added
	 */
	public abstract boolean needsFinalizing();


	/**
	 * Applied after all values are added when needsFinalizing() is true; nVals is the number of
	 * values added.
	 */
	public abstract double finalizeValue(double aggregate, int nVals);


	/**
	 * Create the aggregator for the given type, or null if there is none
	 */
	public static Aggregator createAggregator(AggregationTypes key) {

		if (key == AggregationTypes.AVA) {
			return new AVAAggregator();
		}
		else if (key == AggregationTypes.AVG) {
			return new AVGAggregator();
		}
		else if (key == AggregationTypes.SUM) {
			return new SUMAggregator();
		}
		else if (key == AggregationTypes.SUA) {
			return new SUAAggregator();
		}
		else if (key == AggregationTypes.MAX) {
			return new MAXAggregator();
		}
		else if (key == AggregationTypes.MIN) {
			return new MINAggregator();
		}

		return null;
	}
}
