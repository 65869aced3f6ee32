/*
 * Creates DEEntryListBinding instances for MapDB storage. The binding holds no settings, so it is
 * stored as zero bytes, and each request returns a fresh binding whatever its input.
 */
package org.syritro.database.uniprot.de;

import org.syritro.mapdb.MetaSerializer;

public class DEEntryListMetaBinding implements MetaSerializer<DEEntryList, DEEntryListBinding> {

	@Override
	public Class<DEEntryList> getEntryClass() {
		return DEEntryList.class;
	}

	@Override
	public DEEntryListBinding newBinding(Object... parameters) {
		return new DEEntryListBinding();
	}

	@Override
	public DEEntryListBinding bindingFromBytes(byte[] value) {
		return new DEEntryListBinding();
	}

	@Override
	public byte[] bindingToBytes(DEEntryListBinding binding) {
		return new byte[0];
	}

}
