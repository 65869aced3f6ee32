package org.syritro.defaultbundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;

/**
 * Which objects a view shows. Every object is visible until it is hidden; only the hidden ids are
 * kept. A subset is collapsed by hiding its children and showing the subset object, and expanded
 * the other way round. Observers get the set of changed ids after every change.
 */
public class VisibleIndex extends Observable implements Data, ChildObject, DataCollectionBoundObject,
		HierarchyBoundObject {
	protected Set<Long> hidden = Collections.synchronizedSet(new HashSet<Long>());
	protected GraphIndex graphIndex;
	protected DataCollection dataCollection;
	protected DataDependencyCollection dependencyCollection;
	protected GraphHierarchy graphHierarchy;

	public VisibleIndex() {
	}

	public boolean isVisible(long oid) {
		return !hidden.contains(oid);
	}

	public void setVisibility(long oid, boolean visible) {
		Set<Long> changed = new TreeSet<Long>();
		if (setInternal(oid, visible)) {
			changed.add(oid);
		}
		fire(changed);
	}

	/**
	 * Gives the children of the subset the visibility, and the subset object the opposite: hiding
	 * the children collapses the subset into its object, showing them expands it. With recursive
	 * set, the children of child subsets change as well.
	 */
	public void setChildVisibility(long parentOid, boolean visible, boolean recursive) {
		Set<Long> changed = new TreeSet<Long>();
		setChildren(parentOid, visible, recursive, changed);
		if (setInternal(parentOid, !visible)) {
			changed.add(parentOid);
		}
		fire(changed);
	}

	private void setChildren(long parentOid, boolean visible, boolean recursive, Set<Long> changed) {
		for (long child : graphHierarchy.getChildren(parentOid)) {
			if (setInternal(child, visible)) {
				changed.add(child);
			}
			if (recursive && graphHierarchy.isGraphSubset(child)) {
				setChildren(child, visible, recursive, changed);
			}
		}
	}

	/**
	 * True when every child of the subset is visible.
	 */
	public boolean areChildrenVisible(long parentOid) {
		for (long child : graphHierarchy.getChildren(parentOid)) {
			if (!isVisible(child)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns whether the visibility changed.
	 */
	private boolean setInternal(long oid, boolean visible) {
		if (visible) {
			return hidden.remove(oid);
		} else {
			return hidden.add(oid);
		}
	}

	private void fire(Set<Long> changed) {
		if (!changed.isEmpty()) {
			setChanged();
			notifyObservers(changed);
		}
	}

	/**
	 * Only a GraphIndex parent is kept.
	 */
	@Override
	public void addParent(String newParent) {
		Data data = dataCollection.getData(newParent);
		if (data instanceof GraphIndex) {
			graphIndex = (GraphIndex) data;
		}
	}

	@Override
	public void deleteParent(String parent, Data dependency) {
		if (dependency == graphIndex) {
			graphIndex = null;
		}
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection;
	}

	@Override
	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}

	@Override
	public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
		this.graphHierarchy = graphHierarchy;
	}

	@Override
	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}
}
