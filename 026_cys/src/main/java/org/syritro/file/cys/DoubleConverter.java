/*
 * Converts strings and Sparksee Values to Double; Double.parseDouble throws NumberFormatException
 * for non-numeric text.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

class DoubleConverter extends Converter {

	@Override
	public Value getValue(String val) {
		return new Value().setDouble(Double.parseDouble(val));
	}

	@Override
	public Object getObject(String val) {
		return Double.parseDouble(val);
	}

	@Override
	public Object getObject(Value value) {
		return value.getDouble();
	}
}
