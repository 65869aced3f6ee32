package org.syritro.defaultbundle;

/**
 * One Integer per index position; unset entries read as the default, initially 0.
 */
public class IndexedIntegerArray extends IndexedArray<Integer> {

	public IndexedIntegerArray(int size) {
		super(size);
		defaultValue = 0;
	}
}
