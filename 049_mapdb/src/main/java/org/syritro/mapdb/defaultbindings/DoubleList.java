/*
 * An ArrayList of Double values that reports Double as its item class.
 */
package org.syritro.mapdb.defaultbindings;

import java.util.ArrayList;

public class DoubleList extends ArrayList<Double> implements GenericList<Double> {

	@Override
	public Class<Double> getItemClass() {
		return Double.class;
	}

}
