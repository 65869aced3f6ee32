/*
 * Averages plain values: addValue keeps a running sum, and finalizeValue divides it by the count.
 */
package torrafen;

class AVGAggregator extends SUMAggregator {
	
	@Override
	public double addValue(double old, double v) {
		return old + v;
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
