/*
 * Base for converters that turn one table cell's text into a value.
 */
package org.syritro.mapdb.storedtable.importer;

abstract class StringParser
{
	abstract Object parseString(String s);
}
