/*
 * Sortable list of the ids of every edge that the workspace graph's observable graph selects.
 * generateList refills it in place, creating a synchronized list on first use.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collections;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.workspace.WorkspaceGraph;

public class AllEdgeList extends SortableOidList {

	public AllEdgeList(WorkspaceGraph graph, ObjectSort comparator) {
		super(graph, comparator, false, true);
	}

	public void generateList() {
		if(list == null)
			list = Collections.synchronizedList(new ArrayList<Long>());
		else
			list.clear();
		
		list.addAll(graph.getObservableGraph().selectEdges());		
	}

	public boolean verifyList() {
		return false;
	}
}
