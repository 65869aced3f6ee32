/*
 * Converts strings and Sparksee Values to Long; Long.parseLong throws NumberFormatException for
 * text that is not a valid long.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

class LongConverter extends Converter {

	@Override
	public Value getValue(String val) {
		return new Value().setLong(Long.parseLong(val));
	}

	@Override
	public Object getObject(String val) {
		return Long.parseLong(val);
	}

	@Override
	public Object getObject(Value value) {
		return value.getLong();
	}
}
