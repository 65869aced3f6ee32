/*
 * Abstract holder of a raw entry text and a subclass-defined display string.
 */
package org.syritro.database.uniprot;

public abstract class LineEntry {
	protected String entry;

	@Override
	public abstract String toString();

	public String getEntry() {
		return entry;
	}
}
