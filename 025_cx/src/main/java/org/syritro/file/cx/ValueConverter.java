/*
 * Contract for turning one text value into a typed graph Value.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Value;

public interface ValueConverter {
	
	public Value getValue (String stringValue);

}
