/*
 * Supplies the binding for StringList entries. Both factory methods return a new StringListBinding
 * whatever their arguments, and bindingToBytes returns an empty array since the binding has no
 * fields.
 */
package org.syritro.mapdb.defaultbindings;

import org.syritro.mapdb.MetaSerializer;

public class StringListMetaBinding implements MetaSerializer<StringList, StringListBinding> {

	@Override
	public Class<StringList> getEntryClass() {
		return StringList.class;
	}

	@Override
	public StringListBinding newBinding(Object... objects) {
		return new StringListBinding();
	}

	@Override
	public StringListBinding bindingFromBytes(byte[] input) {
		return new StringListBinding();
	}

	@Override
	public byte[] bindingToBytes(StringListBinding input) {
		return new byte[0];
	}

}
