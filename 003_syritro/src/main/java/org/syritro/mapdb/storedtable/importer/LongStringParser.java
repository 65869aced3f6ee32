/*
 * Parses a cell string as a long; toString gives the type's simple name, "Long".
 */
package org.syritro.mapdb.storedtable.importer;

class LongStringParser extends StringParser
{
	@Override
	Object parseString(String source)
	{
		return Long.parseLong( source );
	}

	@Override
	public String toString()
	{
		return Long.class.getSimpleName();
	}
}
