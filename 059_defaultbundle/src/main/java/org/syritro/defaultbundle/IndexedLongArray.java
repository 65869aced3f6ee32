package org.syritro.defaultbundle;

/**
 * One Long per index position; unset entries read as the default, initially 0.
 */
public class IndexedLongArray extends IndexedArray<Long> {

	public IndexedLongArray(int size) {
		super(size);
		defaultValue = 0L;
	}
}
