/*
 * Recreates the edges that touch merged nodes, relying on oldToNew already mapping node oids. Each
 * edge of the graph with a mapped head or tail gets a new edge of the same type between the mapped
 * ends, keeping any unmapped end as it is. Every new edge is added to newEdges, mapped from its
 * old edge in oldToNew, and listed in output with the edges it came from.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Session;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class MergeEdgesRunnable extends WriteSessionRunnable {
	MergeEdgesRunnable(ObservableGraph  graph,
			Map oldToNew,
			Map output,
			Set newEdges) {
		this.graph = graph;
		this.oldToNew = oldToNew;
		this.output = output;		
		this.newEdges = newEdges;
	}
	private final Map oldToNew;
	private final Map output; //output is a parameter to observable graph
	private final Set newEdges;
	final ObservableGraph graph;
	
	@Override
	public void write(Session session) {
		for (Iterator iterator = this.graph.selectEdgesInternal(session).iterator(); iterator.hasNext();) { 
			long edge = ((Long) iterator.next()).longValue();
			EdgeData data = session.getGraph().getEdgeData(
						edge);
			// Example: an edge with tail 10 and head 20, where oldToNew maps 20 to 99, yields a
			// new edge with tail 10 and head 99.
			if (this.oldToNew.containsKey(data.getHead())
					|| this.oldToNew.containsKey(data.getTail())) {
					Long newHead = (Long)this.oldToNew.get(data.getHead());
					if (newHead == null) {
						newHead = data.getHead();
					}
					Long newTail = (Long)this.oldToNew.get(data.getTail());
				if (newTail == null) {
					newTail = data.getTail();
				}
				int edgeType = session.getGraph().getObjectType(edge);
				long newEdge = session.getGraph().newEdge(
							edgeType, newTail.longValue(), newHead.longValue());
				// Old edge oids go into the same map as the node oids, so callers read both from
				// one table.
				this.oldToNew.put(edge, newEdge);
				// Adds to any set already stored under the new edge instead of replacing it.
				Set<Long> originalEdges = (Set<Long>) this.output.get(newEdge);
				if (originalEdges == null)
					originalEdges = new HashSet<Long>();
				originalEdges.add(edge);
				this.output.put(newEdge, originalEdges);
				this.newEdges.add(newEdge);
			}
		}
	}
}
