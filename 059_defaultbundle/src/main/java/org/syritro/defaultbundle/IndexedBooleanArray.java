package org.syritro.defaultbundle;

/**
 * One Boolean per index position; unset entries read as the default, initially false.
 */
public class IndexedBooleanArray extends IndexedArray<Boolean> {

	public IndexedBooleanArray(int size) {
		super(size);
		defaultValue = false;
	}
}
