/*
 * Converts text to a long Value; malformed or out-of-range text throws NumberFormatException.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Value;

class LongValueConverter implements ValueConverter {

	@Override
	public Value getValue(String string) {
		return new Value().setLong(Long.parseLong(string));
	}

}
