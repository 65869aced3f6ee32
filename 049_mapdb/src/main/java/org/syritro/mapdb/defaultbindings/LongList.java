/*
 * An ArrayList of Long values that reports Long as its item class.
 */
package org.syritro.mapdb.defaultbindings;

import java.util.ArrayList;

public class LongList extends ArrayList<Long> implements GenericList<Long> {

	@Override
	public Class<Long> getItemClass() {
		return Long.class;
	}

}
