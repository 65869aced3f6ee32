/*
 * Aggregates by keeping the smallest value seen, so no finalizing step is needed and the aggregate
 * is returned unchanged.
 */
package torrafen;

class MINAggregator extends Aggregator {

	@Override
	public double addValue(double aggregate, double value) {
		return Math.min(aggregate, value);
	}

	@Override
	public double finalizeValue(double aggregate, int n) {
		return aggregate;
	}

	@Override
	public boolean needsFinalizing() {
		return false;
	}

}
