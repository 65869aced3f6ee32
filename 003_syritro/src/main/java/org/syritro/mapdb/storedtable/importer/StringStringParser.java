/*
 * Returns cell text unchanged; toString shows "String" in the type combo boxes.
 */
package org.syritro.mapdb.storedtable.importer;

class StringStringParser extends StringParser
{
	@Override
	Object parseString(String s)
	{
		return s;
	}

	@Override
	public String toString()
	{
		return String.class.getSimpleName();
	}
}
