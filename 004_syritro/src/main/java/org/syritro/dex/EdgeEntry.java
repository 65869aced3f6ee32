/*
 * Pairs an EdgeKey with the row columns that CollectionsEdgeReader emits for it. Equality, hashing
 * and ordering use only the key, so two entries with the same tail and head but different columns
 * count as equal.
 */
package org.syritro.dex;

public class EdgeEntry implements Comparable<EdgeEntry> {

	public EdgeKey getEdgeKey() {
		return edgeKey;
	}

	public String[] getColumns() {
		return columns;
	}

	private final EdgeKey edgeKey;
	private final String[] columns;

	public EdgeEntry(EdgeKey edgeKey, String[] columns) {
		super();
		this.edgeKey = edgeKey;
		this.columns = columns;
	}

	@Override
	public int hashCode() {
		return edgeKey.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof EdgeEntry) {
			return ((EdgeEntry) object).edgeKey.equals(edgeKey);
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(EdgeEntry o) {
		return edgeKey.compareTo(o.edgeKey);
	}

}
