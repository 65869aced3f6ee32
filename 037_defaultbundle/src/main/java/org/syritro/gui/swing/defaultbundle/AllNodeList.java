/*
 * Sortable list of the ids of every node that the observable graph selects, built in place by
 * generateList. The second constructor passes a given id list on to the superclass.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.workspace.WorkspaceGraph;

public class AllNodeList extends SortableOidList {

	public AllNodeList(WorkspaceGraph graph, ObjectSort comparator) {
		super(graph, comparator, true, false);
	}

	public AllNodeList(WorkspaceGraph graph, ObjectSort comparator, List<Long> objects) {
		super(graph, comparator, true, false, objects);
	}

	public void generateList() {
		// Later calls reuse the same list object, clearing it rather than replacing it.
		if(list == null)
			list = Collections.synchronizedList(new ArrayList<Long>());
		else
			list.clear();
		
		list.addAll(graph.getObservableGraph().selectNodes());		
	}

	public boolean verifyList() {
		return false;
	}
}
