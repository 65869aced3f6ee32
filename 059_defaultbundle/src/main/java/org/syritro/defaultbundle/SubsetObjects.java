/*
 * Filters ids through the graph hierarchy, fetched from the workspace graph once at construction,
 * before the ObservableObjects superclass sees them: a single non-subset id is refused with false,
 * collection adds and replace pass on only the ids isGraphSubset accepts, and edge adds are
 * refused outright.
 */
package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableObjects;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A selection that takes subset objects only, as the graph hierarchy reports them.
 */
public class SubsetObjects extends ObservableObjects {
	protected GraphHierarchy graphHierarchy;

	public SubsetObjects(WorkspaceGraph graph) {
		super(graph.getObservableGraph());
		this.graphHierarchy = graph.getGraphHierarchy();
	}

	/**
	 * Keeps the input order; an input with no subset ids gives an empty list, which is still
	 * handed to the superclass.
	 */
	private List<Long> subsetsOf(Collection<Long> oids) {
		List<Long> output = new ArrayList<Long>();
		for (long oid : oids) {
			if (graphHierarchy.isGraphSubset(oid)) {
				output.add(oid);
			}
		}
		return output;
	}

	@Override
	public boolean add(long oid) {
		if (!graphHierarchy.isGraphSubset(oid)) {
			return false;
		}
		return super.add(oid);
	}

	@Override
	public boolean add(Collection<Long> oids) {
		return super.add(subsetsOf(oids));
	}

	@Override
	public boolean replace(Collection<Long> oids) {
		return super.replace(subsetsOf(oids));
	}

	@Override
	public boolean addNode(long oid) {
		if (!graphHierarchy.isGraphSubset(oid)) {
			return false;
		}
		return super.addNode(oid);
	}

	@Override
	public boolean addNodes(Collection<Long> oids) {
		return super.addNodes(subsetsOf(oids));
	}

	/**
	 * Returns false for every id without asking the hierarchy.
	 */
	@Override
	public boolean addEdge(long oid) {
		return false;
	}

	@Override
	public boolean addEdges(Collection<Long> oids) {
		return false;
	}
}
