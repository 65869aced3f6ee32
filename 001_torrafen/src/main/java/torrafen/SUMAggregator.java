/*
 * Adds each value to the running total as is; finalizing leaves the total unchanged.
 */
package torrafen;

class SUMAggregator extends Aggregator {

	
	@Override
	public double addValue(double aggregateValue, double newValue) {
		return aggregateValue + newValue;
	}
	
	@Override
	public boolean needsFinalizing() {
			return false;
	}
	
	@Override
	public double finalizeValue(double aggregateValue, int valueCount) {
		return aggregateValue;
	}

}
