/*
 * Supplies the binding for BooleanList entries. Both factory methods return a new
 * BooleanListBinding whatever their arguments, and bindingToBytes writes an empty array because
 * that binding has no fields to store.
 */
package org.syritro.mapdb.defaultbindings;

import org.syritro.mapdb.MetaSerializer;

public class BooleanListMetaBinding implements MetaSerializer<BooleanList, BooleanListBinding> {

	@Override
	public Class<BooleanList> getEntryClass() {
		return BooleanList.class;
	}

	@Override
	public BooleanListBinding newBinding(Object... objects) {
		return new BooleanListBinding();
	}

	@Override
	public BooleanListBinding bindingFromBytes(byte[] input) {
		return new BooleanListBinding();
	}

	@Override
	public byte[] bindingToBytes(BooleanListBinding input) {
		return new byte[0];
	}

}
