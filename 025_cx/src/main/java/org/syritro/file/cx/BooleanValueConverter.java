/*
 * Turns text into a boolean Value; only "true", in any case, gives true.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Value;

class BooleanValueConverter implements ValueConverter {

	@Override
	public Value getValue(String value) {
		return new Value().setBoolean(Boolean.parseBoolean(value));
	}

}
