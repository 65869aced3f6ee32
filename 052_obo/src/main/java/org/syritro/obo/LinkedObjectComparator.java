/*
 * Orders linked objects alphabetically by name and puts unnamed objects after named ones; the
 * stored link database takes no part in the comparison.
 */
package org.syritro.obo;

import java.util.Comparator;

import org.obo.datamodel.LinkDatabase;
import org.obo.datamodel.LinkedObject;

public class LinkedObjectComparator implements Comparator<LinkedObject> {

	LinkDatabase linkDatabase;

	public LinkedObjectComparator(LinkDatabase linkDatabase) {
		this.linkDatabase = linkDatabase;
	}

	@Override
	public int compare(LinkedObject arg0, LinkedObject arg1) {
		if (arg0.getName() == null && arg1.getName() == null) {
			return 0;
		}
		else if (arg0.getName() == null && arg1.getName() != null) {
			// A positive result sorts a null-named first argument after a named one, and the
			// MIN_VALUE below does the reverse.
			return Integer.MAX_VALUE;
		}
		else if (arg0.getName() != null && arg1.getName() == null) {
			return Integer.MIN_VALUE;
		}
		else {
			return arg0.getName().compareTo(arg1.getName());
		}
	}

}
