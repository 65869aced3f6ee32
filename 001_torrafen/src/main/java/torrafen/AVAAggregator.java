/*
 * Averages absolute values: addValue sums each value's magnitude, and finalizeValue divides that
 * sum by the count.
 */
package torrafen;

class AVAAggregator extends SUAAggregator {
	
	@Override
	public double addValue(double old, double v) {
		return old + Math.abs(v);
	}
	
	
	@Override
	public boolean needsFinalizing() {
		return true;
	}
	
	
	@Override
	public double finalizeValue(double value, int nValues) {
		return value / nValues;
	}
}
