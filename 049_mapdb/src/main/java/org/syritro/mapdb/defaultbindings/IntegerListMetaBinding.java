/*
 * Supplies the binding for IntegerList entries. Both factory methods return a new
 * IntegerListBinding whatever their arguments, and bindingToBytes returns an empty array because
 * the binding holds no fields.
 */
package org.syritro.mapdb.defaultbindings;

import org.syritro.mapdb.MetaSerializer;

public class IntegerListMetaBinding implements MetaSerializer<IntegerList, IntegerListBinding> {

	@Override
	public Class<IntegerList> getEntryClass() {
		return IntegerList.class;
	}

	@Override
	public IntegerListBinding newBinding(Object... objects) {
		return new IntegerListBinding();
	}

	@Override
	public IntegerListBinding bindingFromBytes(byte[] input) {
		return new IntegerListBinding();
	}

	@Override
	public byte[] bindingToBytes(IntegerListBinding input) {
		return new byte[0];
	}

}
