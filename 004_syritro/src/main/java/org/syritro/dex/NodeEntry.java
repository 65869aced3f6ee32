/*
 * Pairs a node key with the row columns that CollectionsNodeReader emits for it. Equality, hashing
 * and ordering use only the key, so entries with equal keys but different columns count as equal.
 */
package org.syritro.dex;

public class NodeEntry implements Comparable<NodeEntry> {

	public String getKey() {
		return key;
	}

	public String[] getColumns() {
		return columns;
	}

	private final String key;
	private final String[] columns;

	public NodeEntry(String key, String[] columns) {
		super();
		this.key = key;
		this.columns = columns;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof NodeEntry) {
			return ((NodeEntry) object).key.equals(key);
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(NodeEntry o) {
		return key.compareTo(o.key);
	}

}
