/*
 * Parses a cell string as a byte; non-numbers or values outside -128 to 127 throw
 * NumberFormatException.
 */
package org.syritro.mapdb.storedtable.importer;

class ByteStringParser extends StringParser
{
	@Override
	Object parseString(String source)
	{
		return Byte.parseByte(source);
	}

	@Override
	public String toString()
	{
		return Byte.class.getSimpleName();
	}
}
