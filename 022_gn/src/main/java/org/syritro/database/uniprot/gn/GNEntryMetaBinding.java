/*
 * Gives the storage layer GNEntryBinding instances. Bindings carry no settings, so each one is
 * written as an empty array, and reading any metadata returns a new binding.
 */
package org.syritro.database.uniprot.gn;

import org.syritro.mapdb.MetaSerializer;

public class GNEntryMetaBinding implements MetaSerializer<GNEntry, GNEntryBinding>{

	public GNEntryMetaBinding(){
	}
	
	public Class<GNEntry> getEntryClass() {
		return GNEntry.class;
	}

	@Override
	public GNEntryBinding newBinding(Object... objects) {
		return new GNEntryBinding();
	}

	@Override
	public GNEntryBinding bindingFromBytes(byte[] metadata) {
		
		//currently no metadata
		
		return new GNEntryBinding();
	}

	@Override
	public byte[] bindingToBytes(GNEntryBinding binding) {

		return new byte[0];
	}

}
