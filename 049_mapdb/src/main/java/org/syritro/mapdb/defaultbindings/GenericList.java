/*
 * A List that can report the class of its elements at run time.
 */
package org.syritro.mapdb.defaultbindings;

import java.util.List;

public interface GenericList<K> extends List<K> {
	
	public Class<K> getItemClass();

}
