/*
 * Supplies the binding for LongList entries. Both factory methods return a new LongListBinding
 * regardless of arguments, and bindingToBytes returns an empty array as the binding has no fields.
 */
package org.syritro.mapdb.defaultbindings;

import org.syritro.mapdb.MetaSerializer;

public class LongListMetaBinding implements MetaSerializer<LongList, LongListBinding> {

	@Override
	public Class<LongList> getEntryClass() {
		return LongList.class;
	}

	@Override
	public LongListBinding newBinding(Object... objects) {
		return new LongListBinding();
	}

	@Override
	public LongListBinding bindingFromBytes(byte[] input) {
		return new LongListBinding();
	}

	@Override
	public byte[] bindingToBytes(LongListBinding input) {
		return new byte[0];
	}

}
