package org.syritro.defaultbundle;

/**
 * One Byte per index position; unset entries read as the default, initially 0.
 */
public class IndexedByteArray extends IndexedArray<Byte> {

	public IndexedByteArray(int size) {
		super(size);
		defaultValue = (byte) 0;
	}
}
