/*
 * Creates one node in the session's graph for each node in the selection, using the type that
 * objectTypeMap gives for its source type. New oids are added to newNodes, and each old oid is
 * mapped to its copy in oldToNew, which is the mapping PasteEdgesRunnable uses to find its
 * endpoints.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Session;

import java.util.Map;
import java.util.Set;

class PasteNodesRunnable extends WriteSessionRunnable {
	PasteNodesRunnable(ObservableGraph graph,
			ObservableObjects objects,
			ObservableGraph source,
			Map objectTypeMap, Set<Long> newNodes, 
			Map oldToNew) {
		this.graph = graph;
		this.objects = objects;
		this.source = source;
		this.objectTypeMap = objectTypeMap;
		this.newNodes = newNodes;
		this.oldToNew = oldToNew;

	} 
	final ObservableGraph graph;
	private final ObservableObjects objects;
	private final ObservableGraph source;
	private final Map objectTypeMap;
	private final Set<Long> newNodes;
	private final Map oldToNew;
	@Override
	public void write(Session session) {
		for (long oid : objects.nodeVector() ) {
			int type = this.source.getObjectType(oid );
			// A source type missing from objectTypeMap yields null, and the cast to int throws
			// NullPointerException.
			int nodeType = (Integer) objectTypeMap.get(type);
			long newOid = session.getGraph().newNode(nodeType);	
			newNodes.add(newOid);
			this.oldToNew.put(oid,  newOid);
		}

	}


}
