package org.syritro.graph.partitioning;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import org.syritro.workspace.WorkspaceGraph;

/**
 * This graph partitioner will return as many components as nodes of a subset type exist in the graph.
 * A crisp example is partitition the graph based on the relation of that nodes with other nodes.
 * Of course, this only works when the nodes of other types are linked to the subset in a 1-n relation.
 */
public class SubsetTypePartitioner extends AbstractGraphPartitioner {
	/**
	 * Stays 0 until setSubsetType is called.
	 */
	private int type;

	public void setSubsetType(int type) {
		this.type = type;
	}

	public int getSubsetType() {
		return type;
	}

	@Override
	public Collection<Collection<Long>> getComponents(WorkspaceGraph graph) {
		LinkedList<Collection<Long>> components = new LinkedList<Collection<Long>>();

		for (Long node : graph.getObservableGraph().select(type)) {
			Set<Long> set = graph.getGraphHierarchy().getNodes(node);
			// These checks run only when assertions are enabled. Otherwise a null or empty set is
			// added as it is.
			assert (set != null);
			assert (!set.isEmpty());
			components.add(set);
		}

		return components;
	}
}
