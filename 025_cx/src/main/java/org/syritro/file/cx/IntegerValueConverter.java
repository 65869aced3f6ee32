/*
 * Converts text to an integer Value; malformed or out-of-range text throws NumberFormatException.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Value;

class IntegerValueConverter implements ValueConverter {

	@Override
	public Value getValue(String string) {
		return new Value().setInteger(Integer.parseInt(string));
	}

}
