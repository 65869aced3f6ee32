/*
 * Adds absolute values to the running total, so 2 then -3 from 0 gives 5; there is no finishing
 * step.
 */
package torrafen;

class SUAAggregator extends Aggregator {

	@Override
	public double addValue(double aggregateValue, double newValue) {
		return aggregateValue + Math.abs(newValue);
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
