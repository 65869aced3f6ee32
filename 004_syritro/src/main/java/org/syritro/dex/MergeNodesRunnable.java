/*
 * Merges nodes of one type that share an attribute value. For every node not yet mapped, it
 * selects all objects with an equal value; when more than one of them is not itself a merge
 * result, it creates a new node of the type. Each member of the group is then mapped to that node
 * in oldToNew and listed under it in output. With ignoreNull set, nodes whose value is null are
 * never grouped.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Value;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class MergeNodesRunnable extends WriteSessionRunnable {
	MergeNodesRunnable(ObservableGraph  graph,
			int type,
			Map oldToNew,
			int attribute,
			boolean ignoreNull,
			Map output) {
		this.graph = graph;
		this.type = type;
		this.oldToNew = oldToNew;
		this.attribute = attribute;
		this.ignoreNull = ignoreNull;
		this.output = output;		
	}
	private final int type;
	private final Map oldToNew;
	private final int attribute;
	private final boolean ignoreNull;
	private final Map output; //output is a parameter to observable graph
	final ObservableGraph graph;
	@Override
	public void write(Session session) {
		Set<Long> oids = this.graph.selectInternal(session, this.type);
		//Objects with a NULL value are only merged when ignoreNull is off
		  
		for (long oid : oids) {
			// Nodes already mapped to a combined node are skipped, so each group is merged once.
			if (!this.oldToNew.containsKey(oid)) {
				Value value = session.getGraph().getAttribute(oid,
						this.attribute);
				if ( (value != null && !value.isNull()) ||
					 !this.ignoreNull) {
					Set<Long> originalPeers = new TreeSet<Long>();
					Objects peers = session.getGraph().select(this.attribute,
							Condition.Equal, value);
					for (Iterator iterator = peers.iterator(); iterator
							.hasNext();) {
						long peer = ((Long) iterator.next())
								.longValue();
						// Keys of output are combined nodes created by earlier passes; for
						// example, after nodes 3 and 7 sharing "x" are merged into node 12, node
						// 12 is kept out of any later peer group.
						if (!this.output.containsKey(peer)) {
							originalPeers.add(peer);
						}
					}
					// Closing releases the Objects set returned by select.
					peers.close();
					// A value held by a single node creates nothing; the node stays unmapped.
					if (originalPeers.size() > 1) {
						long combinedOid = session.getGraph().newNode(
								this.type);
						for (long peer : originalPeers) {
							this.oldToNew.put(peer, combinedOid);
							Set<Long> oldOids = (Set<Long>) this.output.get(combinedOid);
							if (oldOids == null)
								oldOids = new HashSet<Long>(); 
							oldOids.add(peer);
							this.output.put(combinedOid, oldOids );
						}
					}
				}
			}
		}
	}
}
