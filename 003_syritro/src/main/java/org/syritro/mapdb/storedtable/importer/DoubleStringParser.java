/*
 * Parses a cell string as a double; toString gives the type's simple name, "Double".
 */
package org.syritro.mapdb.storedtable.importer;

class DoubleStringParser extends StringParser
{
	@Override
	Object parseString(String source)
	{
		return Double.parseDouble(source);
	}

	@Override
	public String toString()
	{
		return Double.class.getSimpleName();
	}
}
