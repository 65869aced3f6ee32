/*
 * Filters ids through VisibleIndex.isVisible before the ObservableObjects superclass sees them: a
 * single hidden id is refused with false, and collections are cut down to their visible ids for
 * add, replace, addNodes and addEdges. Visibility is read at each call.
 */
package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;

/**
 * A selection that takes only objects the visible index reports visible.
 */
public class VisibleObjects extends ObservableObjects {
	protected VisibleIndex visibleIndex;

	public VisibleObjects(ObservableGraph graph, VisibleIndex visibleIndex) {
		super(graph);
		this.visibleIndex = visibleIndex;
	}

	/**
	 * VisibleIndex keeps only hidden ids, so an id it has never seen counts as visible and passes;
	 * input order and duplicates are kept.
	 */
	private List<Long> visibleOf(Collection<Long> oids) {
		List<Long> output = new ArrayList<Long>();
		for (long oid : oids) {
			if (visibleIndex.isVisible(oid)) {
				output.add(oid);
			}
		}
		return output;
	}

	@Override
	public boolean add(long oid) {
		if (!visibleIndex.isVisible(oid)) {
			return false;
		}
		return super.add(oid);
	}

	@Override
	public boolean add(Collection<Long> oids) {
		return super.add(visibleOf(oids));
	}

	@Override
	public boolean replace(Collection<Long> oids) {
		return super.replace(visibleOf(oids));
	}

	@Override
	public boolean addNode(long oid) {
		if (!visibleIndex.isVisible(oid)) {
			return false;
		}
		return super.addNode(oid);
	}

	@Override
	public boolean addNodes(Collection<Long> oids) {
		return super.addNodes(visibleOf(oids));
	}

	/**
	 * Unlike SubsetObjects, edges go through the same visibility check as nodes.
	 */
	@Override
	public boolean addEdge(long oid) {
		if (!visibleIndex.isVisible(oid)) {
			return false;
		}
		return super.addEdge(oid);
	}

	@Override
	public boolean addEdges(Collection<Long> oids) {
		return super.addEdges(visibleOf(oids));
	}
}
