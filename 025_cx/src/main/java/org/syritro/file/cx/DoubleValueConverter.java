/*
 * Converts text to a double Value; malformed text throws NumberFormatException.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Value;

class DoubleValueConverter implements ValueConverter {

	@Override
	public Value getValue(String string) {
		return new Value().setDouble(Double.parseDouble(string));
	}

}
