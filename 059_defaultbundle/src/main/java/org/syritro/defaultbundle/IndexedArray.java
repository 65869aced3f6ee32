package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One value per position of an OIDIndex. Once registered with the index through addIndexedArray,
 * the array grows, shrinks and moves its entries in step with the index. Entries that were never
 * set read as the default value.
 */
public abstract class IndexedArray<K> {
	protected K defaultValue;
	/**
	 * A null entry has not been set and reads as the default value.
	 */
	protected List<K> values;

	protected IndexedArray(int size) {
		values = new ArrayList<K>(size);
		resize(size);
	}

	public K get(int index) {
		K value = values.get(index);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

	public void set(int index, K value) {
		values.set(index, value);
	}

	public int size() {
		return values.size();
	}

	public void setDefaultValue(K value) {
		defaultValue = value;
	}

	/**
	 * Appends count unset entries; called by the index when objects are added.
	 */
	void append(int count) {
		for (int i = 0; i < count; i++) {
			values.add(null);
		}
	}

	/**
	 * Keeps the entries whose flag is set, in their order; called by the index when objects are
	 * removed. For [a,b,c,d] and keep {true,false,true,false} the array becomes [a,c].
	 */
	void compact(boolean[] keep) {
		int target = 0;
		for (int i = 0; i < keep.length; i++) {
			if (keep[i]) {
				values.set(target, values.get(i));
				target++;
			}
		}
		resize(target);
	}

	/**
	 * Cuts the array to size, or appends unset entries up to it.
	 */
	void resize(int size) {
		while (values.size() > size) {
			values.remove(values.size() - 1);
		}
		append(size - values.size());
	}
}
