/*
 * Maps each Results column header to this member's identifier in it.
 */
package org.syritro.database.pathdip;

import java.util.HashMap;
import java.util.Map;

public class PathwayMember {
	protected final Map<String,String> names = new HashMap<String,String>();
}
