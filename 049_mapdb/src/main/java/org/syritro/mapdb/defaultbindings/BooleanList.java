/*
 * An ArrayList of Boolean values that reports Boolean as its item class.
 */
package org.syritro.mapdb.defaultbindings;

import java.util.ArrayList;

public class BooleanList extends ArrayList<Boolean> implements GenericList<Boolean> {

	@Override
	public Class<Boolean> getItemClass() {
		return Boolean.class;
	}

}
