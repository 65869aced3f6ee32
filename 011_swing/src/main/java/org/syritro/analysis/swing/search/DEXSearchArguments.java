/*
 * Holds the parameters for DEXSearch, with one constructor for each input form: a boolean, a
 * delimited string, or a pair of bounds. Each constructor fills the fields it does not use with
 * '\0', null or false. DEXSearch relies on these defaults and on the condition to pick which
 * fields it reads.
 */
package org.syritro.analysis.swing.search;

import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.Value;

/**
 * Arguments for {@link DEXSearch}. Which values are set depends on the search
 * condition and on the data type of the searched attribute.
 *
 */
public class DEXSearchArguments {

	/**
	 * The attribute identifier that DEXSearch passes to getAttribute and select.
	 */
	final int attribute;
	final Condition condition;
	final char delimiter;
	final String string;
	final Value aValue;
	final Value bValue;
	final boolean bool;

	public DEXSearchArguments(final int attribute,
			final Condition condition, final boolean bool) {
		this.attribute = attribute;
		this.condition = condition;
		// A '\0' delimiter sends DEXSearch to the unsplit branch, where Boolean attributes read
		// bool.
		delimiter = '\0';
		string = null;
		aValue = null;
		bValue = null;
		this.bool = bool;
	}


	public DEXSearchArguments(final int attribute,
			final Condition condition, final String string,
			final char delimiter) {
		this.attribute = attribute;
		this.condition = condition;
		this.delimiter = delimiter;
		this.string = string;
		aValue = null;
		bValue = null;
		bool = false;
	}

	/**
	 * With the Between condition, DEXSearch passes aValue and bValue as the bounds and ignores
	 * string, delimiter and bool.
	 */
	public DEXSearchArguments(final int attribute,
			final Condition condition, final Value aValue,
			final Value bValue) {
		this.attribute = attribute;
		this.condition = condition;
		delimiter = '\0';
		string = null;
		this.aValue = aValue;
		this.bValue = bValue;
		bool = false;
	}
}
