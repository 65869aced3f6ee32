/*
 * Declares the three conversions each typed converter provides: string to Sparksee Value, string
 * to Java object, and Value to Java object.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

public abstract class Converter {

	public abstract Value getValue(String val);

	public abstract Object getObject(String val);

	public abstract Object getObject(Value value);

	/**
	 * Chooses a new converter by data type; any type other than String, Boolean, Long, Integer or
	 * Double yields null.
	 */
	public static Converter getConverter(DataType dt) {
		if (dt == DataType.String)
			return new StringConverter();
		else if (dt == DataType.Boolean)
			return new BooleanConverter();
		else if (dt == DataType.Long)
			return new LongConverter();
		else if (dt == DataType.Integer)
			return new IntegerConverter();
		else if (dt == DataType.Double)
			return new DoubleConverter();
		else
			return null;
	}
}
