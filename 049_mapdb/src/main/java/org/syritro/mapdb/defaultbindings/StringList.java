/*
 * An ArrayList of String values that reports String as its item class.
 */
package org.syritro.mapdb.defaultbindings;

import java.util.ArrayList;

public class StringList extends ArrayList<String> implements GenericList<String> {

	@Override
	public Class<String> getItemClass() {
		return String.class;
	}

}
