/*
 * Supplies the binding for DoubleList entries. Both factory methods return a new DoubleListBinding
 * regardless of arguments, and bindingToBytes returns an empty array since the binding has no
 * fields.
 */
package org.syritro.mapdb.defaultbindings;

import org.syritro.mapdb.MetaSerializer;

public class DoubleListMetaBinding implements MetaSerializer<DoubleList, DoubleListBinding> {

	@Override
	public Class<DoubleList> getEntryClass() {
		return DoubleList.class;
	}

	@Override
	public DoubleListBinding newBinding(Object... objects) {
		return new DoubleListBinding();
	}

	@Override
	public DoubleListBinding bindingFromBytes(byte[] input) {
		return new DoubleListBinding();
	}

	@Override
	public byte[] bindingToBytes(DoubleListBinding input) {
		return new byte[0];
	}

}
