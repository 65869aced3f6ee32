/*
 * Aggregates by keeping the largest value seen, so no finalizing step is needed and the aggregate
 * is returned unchanged.
 */
package torrafen;

class MAXAggregator extends Aggregator {

	@Override
	public double addValue(double aggregate, double value) {
		return Math.max(aggregate, value);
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
