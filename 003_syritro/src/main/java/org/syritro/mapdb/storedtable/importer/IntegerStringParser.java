/*
 * Parses a cell string as an int; toString gives the type's simple name, "Integer".
 */
package org.syritro.mapdb.storedtable.importer;

class IntegerStringParser extends StringParser
{
	@Override
	Object parseString(String source)
	{
		return Integer.parseInt( source );
	}
	
	@Override
	public String toString()
	{
		return Integer.class.getSimpleName();
	}
}
