/*
 * Node-only variant of the children list. generateList repeats its superclass's parent pruning and
 * child collection but also requires isNode for each child, so children that are edges are left
 * out of the result.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.workspace.WorkspaceGraph;

public class AllNodeChildrenList extends AllChildrenList {
	
	public AllNodeChildrenList(WorkspaceGraph graph, ObjectSort comparator) {
		super(graph, comparator);
	}

	public AllNodeChildrenList(WorkspaceGraph graph, ObjectSort comparator, List<Long> objects) {
		super(graph, comparator, objects);
	}
	
	@Override
	public void generateList() {
		Set<Long> seen = new TreeSet<Long>();
		
		if(list == null)
			list = Collections.synchronizedList(new ArrayList<Long>());
		else
			list.clear();
		
		// initialize from children of parents if any
		if(graphHierarchy != null) {
			List<Long> toRemove = new ArrayList<Long>();
			for(long parent : parents)
				if(!graphHierarchy.isGraphSubset(parent)) toRemove.add(parent);
			parents.removeAll(toRemove);

			for(long parent : parents) {
				Set<Long> children = graphHierarchy.getChildren(parent);
				for(long child : children) {
					// Both checks must pass: a contained child that is an edge is skipped, while a
					// contained child node is kept.
					if(graph.getObservableGraph().containsObject(child) && graph.getObservableGraph().isNode(child)) {
						seen.add(child);
					}
				}
			}
		}

		list.addAll(seen);
	}
}
