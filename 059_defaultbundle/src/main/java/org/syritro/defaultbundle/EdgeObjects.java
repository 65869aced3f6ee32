/*
 * Restricts a selection to edges: single adds, batch adds and replace pass on only the ids the
 * graph reports as edges, and the node-adding methods add nothing.
 */
package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;

/**
 * A selection that takes edges only; nodes offered to it are left out.
 */
public class EdgeObjects extends ObservableObjects {

	public EdgeObjects(ObservableGraph graph) {
		super(graph);
	}

	/**
	 * Keeps the edges among the ids in their given order; an empty or all-node input gives an
	 * empty list.
	 */
	private List<Long> edgesOf(Collection<Long> oids) {
		List<Long> output = new ArrayList<Long>();
		for (long oid : oids) {
			if (graph.isEdge(oid)) {
				output.add(oid);
			}
		}
		return output;
	}

	@Override
	public boolean add(long oid) {
		if (!graph.isEdge(oid)) {
			return false;
		}
		return super.add(oid);
	}

	@Override
	public boolean add(Collection<Long> oids) {
		return super.add(edgesOf(oids));
	}

	@Override
	public boolean replace(Collection<Long> oids) {
		return super.replace(edgesOf(oids));
	}

	/**
	 * Returns false without adding, so nodes cannot enter this way.
	 */
	@Override
	public boolean addNode(long oid) {
		return false;
	}

	@Override
	public boolean addNodes(Collection<Long> oids) {
		return false;
	}
}
