package org.syritro.graph.partitioning;

import java.util.Collection;

import org.syritro.workspace.WorkspaceGraph;

/**
 * A GraphPartitioner is an algorithm that partitions a graph in non-overlapping components.
 */

public interface GraphPartitioner {
	/**
	 * Retrieves the user graph nodes for each component in the graph.
	 * 
	 * @param graph The graph to decompose.
	 * @return A collection of node collections. Each node collection is a component.
	 */
	public Collection<Collection<Long>> getComponents(WorkspaceGraph graph);
	
	/**
	 * Finds the list of edges that are completely included in the nodes collection.
	 * 
	 * @param graph The graph.
	 * @param nodes The nodes in the component.
	 * @return The edges in the component.
	 */
	public Collection<Long> findComponentEdges(WorkspaceGraph graph, Collection<Long> nodes);
}
