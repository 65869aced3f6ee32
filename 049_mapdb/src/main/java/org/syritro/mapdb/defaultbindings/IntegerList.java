/*
 * An ArrayList of Integer values that reports Integer as its item class.
 */
package org.syritro.mapdb.defaultbindings;

import java.util.ArrayList;

public class IntegerList extends ArrayList<Integer> implements GenericList<Integer> {

	@Override
	public Class<Integer> getItemClass() {
		return Integer.class;
	}
}
