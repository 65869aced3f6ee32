/*
 * Parses a cell string as a boolean: "true" in any case gives true, anything else false, and
 * nothing throws.
 */
package org.syritro.mapdb.storedtable.importer;

class BooleanStringParser extends StringParser
{
	@Override
	Object parseString(String source)
	{
		return Boolean.parseBoolean( source );
	}

	@Override
	public String toString()
	{
		return Boolean.class.getSimpleName();
	}
}
