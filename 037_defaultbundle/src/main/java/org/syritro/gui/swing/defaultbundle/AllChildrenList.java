/*
 * Keeps a sortable list of the object ids that are children, in the graph hierarchy, of a chosen
 * set of parent ids and that the observable graph still contains. setParents replaces the parents
 * and then rebuilds, sorts and announces the list, and any GraphHierarchyEvent received through
 * update does the same. Each rebuild also drops parents that the hierarchy no longer reports as
 * graph subsets.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyEvent;
import org.syritro.workspace.WorkspaceGraph;

public class AllChildrenList extends SortableOidList {
	
	/**
	 * Set in each constructor only after the superclass constructor has run, and observed until
	 * finalize.
	 */
	GraphHierarchy graphHierarchy;
	
	protected Set<Long> parents = new HashSet<Long>();
	
	public AllChildrenList(WorkspaceGraph graph, ObjectSort comparator) {
		super(graph, comparator, true,false);
		graphHierarchy = graph.getGraphHierarchy();
		graphHierarchy.addObserver(this);
	}

	public AllChildrenList(WorkspaceGraph graph, ObjectSort comparator, List<Long> objects) {
		super(graph, comparator, true,false, objects);
		graphHierarchy = graph.getGraphHierarchy();
		graphHierarchy.addObserver(this);
	}
	
	/**
	 * setChanged comes first so that notifyObservers at the end reaches the observers. The
	 * caller's collection is copied, not kept.
	 */
	public void setParents(Collection<Long> parents) {
		setChanged();
		this.parents.clear();
		this.parents.addAll(parents);
		generateList();
		internalSort();		
		notifyObservers();
	}
	
	/**
	 * The TreeSet removes duplicates and orders ids ascending. For example, with parents {5, 9},
	 * where 9 is no longer a subset, and children of 5 being {12, 3, 7} of which the graph holds 3
	 * and 12, the result is [3, 12] before internalSort runs. A call made before graphHierarchy is
	 * assigned leaves the list empty.
	 */
	public void generateList() {
		Set<Long> seen = new TreeSet<Long>();
		
		if(list == null)
			list = Collections.synchronizedList(new ArrayList<Long>());
		else
			list.clear();
		
		// initialize from children of parents if any
		if(graphHierarchy != null) {
			// Parents are collected first and removed afterwards, because removing from the set
			// while iterating it would throw ConcurrentModificationException.
			List<Long> toRemove = new ArrayList<Long>();
			for(long parent : parents)
				if(!graphHierarchy.isGraphSubset(parent)) toRemove.add(parent);
			parents.removeAll(toRemove);

			for(long parent : parents) {
				Set<Long> children = graphHierarchy.getChildren(parent);
				for(long child : children) {
					if(graph.getObservableGraph().containsObject(child)) {
						seen.add(child);
					}
				}
			}
		}

		list.addAll(seen);
	}
	
	@Override
	public void update(Observable o, Object arg) {
		super.update(o, arg);
		// Other events go only to the superclass; hierarchy events also trigger a full rebuild.
		if(arg instanceof GraphHierarchyEvent) {
			setChanged();
			generateList();
			internalSort();
			notifyObservers();
		}
	}

	@Override
	public void finalize() {
		super.finalize();
		graphHierarchy.deleteObserver(this);
	}

	public boolean verifyList() {
		return false;
	}
}
