/*
 * Converts strings and Sparksee Values to Boolean; any string other than a case-insensitive "true"
 * becomes false.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

class BooleanConverter extends Converter {

	@Override
	public Value getValue(String val) {
		return new Value().setBoolean(Boolean.parseBoolean(val));
	}

	@Override
	public Object getObject(String val) {
		return Boolean.parseBoolean(val);
	}

	@Override
	public Object getObject(Value value) {
		return value.getBoolean();
	}
}
