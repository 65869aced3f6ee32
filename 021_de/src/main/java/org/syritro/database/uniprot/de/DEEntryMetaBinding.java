/*
 * Creates DEEntryBinding instances. The binding has no settings, so it serializes to zero bytes,
 * and newBinding and bindingFromBytes ignore their arguments.
 */
package org.syritro.database.uniprot.de;

import org.syritro.mapdb.MetaSerializer;

public class DEEntryMetaBinding implements MetaSerializer<DEEntry, DEEntryBinding> {

	@Override
	public Class<DEEntry> getEntryClass() {
		return DEEntry.class;
	}

	@Override
	public DEEntryBinding newBinding(Object... parameters) {
		return new DEEntryBinding();
	}

	@Override
	public DEEntryBinding bindingFromBytes(byte[] value) {
		return new DEEntryBinding();
	}

	@Override
	public byte[] bindingToBytes(DEEntryBinding binding) {
		return new byte[0];
	}

}
