/*
 * Base class giving every partitioner the same findComponentEdges. It scans all edges and keeps
 * those whose tail and head are both among the given nodes, while subclasses supply getComponents.
 */
package org.syritro.graph.partitioning;

import com.sparsity.sparksee.gdb.EdgeData;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.WorkspaceGraph;

public abstract class AbstractGraphPartitioner implements GraphPartitioner {

	@Override
	public Collection<Long> findComponentEdges(WorkspaceGraph graph, Collection<Long> nodes){
		ObservableGraph og = graph.getObservableGraph();

		// Copying into a HashSet makes each membership test constant time whatever collection the
		// caller passes. An empty input yields an empty list, not null.
		HashSet<Long> nodeSet = new HashSet<Long>(nodes);
		Collection<Long> edgeList = new LinkedList<Long>();

		for (Long edge: og.selectEdges()){
			EdgeData ed = og.getEdgeData(edge);
			if (nodeSet.contains(ed.getTail()) && nodeSet.contains(ed.getHead()))
				edgeList.add(ed.getEdge());
		}

		return edgeList;
	}
}
