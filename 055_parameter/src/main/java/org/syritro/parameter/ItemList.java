package org.syritro.parameter;

import java.util.ArrayList;

/**
 * Container for a modifiable list of parameters.
 *
 */
public class ItemList extends ArrayList<Item> {
	/**
	 * Providers are looked up by exact class, so values must be of this class to get the list
	 * control.
	 */
	private static final long serialVersionUID = -4121243397704005062L;
}
