package org.syritro.analysis;

import java.util.Set;

/**
 * Data that can contribute results to a quick search.
 */
public interface QuickSearchData {
	/**
	 * Returns the oids matching the search string. These are merged with the attribute matches.
	 */
	Set<Long> quickSearch(String search);
}
