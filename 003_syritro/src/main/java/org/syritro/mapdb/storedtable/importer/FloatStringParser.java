/*
 * Parses a cell string as a float; toString gives the type's simple name, "Float".
 */
package org.syritro.mapdb.storedtable.importer;

class FloatStringParser extends StringParser
{
	@Override
	Object parseString(String source)
	{
		return Float.parseFloat(source);
	}

	@Override
	public String toString()
	{
		return Float.class.getSimpleName();
	}
}
