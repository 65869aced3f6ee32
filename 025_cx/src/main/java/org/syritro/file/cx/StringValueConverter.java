/*
 * Wraps the text unchanged as a string Value, without parsing.
 */
package org.syritro.file.cx;

import com.sparsity.sparksee.gdb.Value;

class StringValueConverter implements ValueConverter {

	@Override
	public Value getValue(String string) {
		return new Value().setString(string);
	}

}
