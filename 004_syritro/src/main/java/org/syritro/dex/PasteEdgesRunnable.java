/*
 * Copies the edges of a selection from the source graph into the session's graph. Each edge type
 * is mapped through objectTypeMap and both endpoints through oldToNew, so the endpoints' nodes
 * must already be pasted and mapped. Each new edge is added to newEdges, and its old oid is mapped
 * to it in oldToNew.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Session;

import java.util.Map;
import java.util.Set;

	class PasteEdgesRunnable extends WriteSessionRunnable {
		PasteEdgesRunnable(ObservableGraph graph,
				ObservableObjects objects,
				ObservableGraph source,
				Map objectTypeMap, Map oldToNew, Set newEdges) {
			this.graph = graph;
			this.objects = objects;
			this.source = source;
			this.objectTypeMap = objectTypeMap;
			this.oldToNew = oldToNew;
			this.newEdges = newEdges;

	}
		final ObservableGraph graph;
		private final ObservableObjects objects;
		private final ObservableGraph source;
		private final Map objectTypeMap;
		private final Map oldToNew;
		private final Set newEdges;
		@Override
	public void write(Session session) {
		for (long oid : this.objects.edgeVector()) {
			int type = this.source.getObjectType(oid);
			int mappedType = ((Integer) this.objectTypeMap.get(
					Integer.valueOf(type))).intValue();
			EdgeData data = this.source.getEdgeData(oid);
			// An endpoint or type missing from the maps yields null, and unboxing it throws
			// NullPointerException.
			long head = ((Long) this.oldToNew.get(Long.valueOf(data.getHead()))).longValue();
			long tail = ((Long) this.oldToNew.get(Long.valueOf(data.getTail()))).longValue();
			// newEdge takes the tail before the head, so the copy keeps the source edge's
			// direction.
			long newEdge = session.getGraph().newEdge(mappedType, tail,
					head);
			this.newEdges.add(Long.valueOf(newEdge));
			this.oldToNew.put(Long.valueOf(oid), Long.valueOf(newEdge));
		}
		

	}
}
