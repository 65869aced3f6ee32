/*
 * Converts strings and Sparksee Values to Integer; Integer.parseInt throws NumberFormatException
 * for text that is not a decimal int.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

class IntegerConverter extends Converter {

	@Override
	public Value getValue(String val) {
		return new Value().setInteger(Integer.parseInt(val));
	}

	@Override
	public Object getObject(String val) {
		return Integer.parseInt(val);
	}

	@Override
	public Object getObject(Value value) {
		return value.getInteger();
	}
}
