package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyEvent;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A class that extends {@link SortableOidList} in order to provide a List of all subsets
 * in a {@link WorkspaceGraph}. Class
 * knows how to sort list's items comparing values of a given field
 * This class knows how to maintain updated with the workspace by using
 * the observable pattern.
 *
 */
public class AllSubsetList extends SortableOidList {

	GraphHierarchy graphHierarchy;

	/**
	 * Create a list using <code>og</code> and <code>comparator</code> as pointers
	 * to graph and comparator objects respectively.
	 *
	 * @param og
	 * @param comparator
	 */
	public AllSubsetList(WorkspaceGraph og, ObjectSort comparator) {

		super (og, comparator, true, false);

		this.graphHierarchy = og.getGraphHierarchy();
		graphHierarchy.addObserver (this);

		generateList ();
	}

	/**
	 * Clears and refills the same list with the hierarchy's subsets. A synchronized list is
	 * created only on the first call. A null hierarchy leaves the list empty.
	 */
	public void generateList() {
		if (list == null)
			list = Collections.synchronizedList(new ArrayList<Long> ());
		else
			list.clear();

		if (graphHierarchy != null)
			list.addAll(graphHierarchy.findSubsets());
	}

	@Override
	public void update(Observable o, Object arg) {
		// Any hierarchy event, of any type, triggers a rebuild; other arguments are ignored.
		// setChanged precedes notifyObservers so observers actually get called.
		if (arg instanceof GraphHierarchyEvent) {
			this.setChanged();
			generateList();
			internalSort();
			notifyObservers();
		}
	}

	@Override
	public void finalize() {
		super.finalize();
		// Removes this list from the hierarchy's observers so it gets no further events.
		graphHierarchy.deleteObserver(this);
	}

	public boolean verifyList() {
		return false;
	}
}
