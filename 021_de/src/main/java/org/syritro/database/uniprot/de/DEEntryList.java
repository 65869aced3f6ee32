/*
 * An ArrayList of DEEntry that reports DEEntry as its item class to GenericList users.
 */
package org.syritro.database.uniprot.de;

import java.util.ArrayList;

import org.syritro.mapdb.defaultbindings.GenericList;

public class DEEntryList extends ArrayList<DEEntry> implements GenericList<DEEntry> {

	@Override
	public Class<DEEntry> getItemClass() {
		return DEEntry.class;
	}

}
