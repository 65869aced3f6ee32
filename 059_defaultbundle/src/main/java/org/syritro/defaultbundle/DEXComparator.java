package org.syritro.defaultbundle;

import java.util.Comparator;
import java.util.List;

import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMapEntry;

/**
 * Orders object ids by the values of the given map entries, one entry after the other: the next
 * entry decides only between objects whose values are equal so far. Missing values sort last.
 */
public class DEXComparator implements Comparator<Long> {
	protected ObservableGraph graph;
	protected List<OIDMapEntry> entries;

	public DEXComparator(ObservableGraph graph, List<OIDMapEntry> entries) {
		this.graph = graph;
		this.entries = entries;
	}

	@Override
	public int compare(Long a, Long b) {
		for (OIDMapEntry entry : entries) {
			int output = compareValues(entry.getMap().get(a), entry.getMap().get(b));
			if (output != 0) {
				return output;
			}
		}
		return 0;
	}

	/**
	 * Nulls come after every value. Whole numbers compare exactly, other numbers as doubles, other
	 * values of one class by their natural order, and the rest by their text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compareValues(Object a, Object b) {
		if (a == null && b == null) {
			return 0;
		} else if (a == null) {
			return 1;
		} else if (b == null) {
			return -1;
		} else if (isWhole(a) && isWhole(b)) {
			return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
		} else if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		} else if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		} else {
			return a.toString().compareTo(b.toString());
		}
	}

	private static boolean isWhole(Object value) {
		return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
	}
}
