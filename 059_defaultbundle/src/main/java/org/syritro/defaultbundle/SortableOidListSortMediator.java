package org.syritro.defaultbundle;

/**
 * Decides whether a list may sort now; a list that may not is only marked unsorted.
 */
public interface SortableOidListSortMediator {
	public boolean canSort(SortableOidList list);
}
