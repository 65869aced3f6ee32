/*
 * For every node and edge, counts how often it lies on the first-found shortest paths from each
 * terminal node to the nodes it can reach along edges of one direction. Terminal nodes are all
 * graph nodes, or the nodes of originSubset when one is given. setWorkspaceGraph triggers the
 * first count, and OID_ADDED or OID_DROPPED events from the observed graph recount from scratch.
 * The search runs inside a session. iterate grows a tree of first-reaching edges level by level,
 * then traceBack walks each reached node back toward its root, incrementing the nodes and edges it
 * passes.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.TypeList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.SessionRunnable;
import org.syritro.mapdb.OIDMap;
import org.syritro.workspace.WorkspaceGraph;

public class UnweightedAPSPOIDMap
implements OIDMap<Double>, GraphObserver, WorkspaceGraphBoundObject {

	private static final long serialVersionUID = 1L;

	ObservableGraph graph;
	WorkspaceGraph workspaceGraph;
	/**
	 * Node and edge oids share this map; values are counts held as doubles.
	 */
	private HashMap<Long, Double> apspCount;	

	EdgesDirection edgesDirection;
	long originSubset;
	
	/**
	 * Set at the start of each recount and read by traceBack during it.
	 */
	Set<Long> terminalNodes;

	public UnweightedAPSPOIDMap(long originSubset, EdgesDirection edgesDirection) {
		apspCount = new HashMap<Long, Double>();
		this.edgesDirection = edgesDirection;
		this.originSubset = originSubset;
	}

	public void update(Observable o, Object arg) {
		if(o == graph) 
		{
			ObservableGraphEvent oge = (ObservableGraphEvent) arg;

			if(
					oge.getType() == ObservableGraphEvent.Type.OID_ADDED ||
					oge.getType() == ObservableGraphEvent.Type.OID_DROPPED) 
			{
				updateCount();
			}
		} 
	}

	private void updateCount() {
		// The old map is kept so a failed run can put it back, while the new one is filled in
		// place.
		final HashMap<Long, Double> previousCount = apspCount;
		apspCount = new HashMap<Long, Double>();
		// InvalidOID means all nodes, which needs graph to be set already; otherwise
		// workspaceGraph supplies the subset's nodes.
		if(originSubset == Objects.InvalidOID) {
			terminalNodes = graph.selectNodes();
		} else {
			terminalNodes = workspaceGraph.getGraphHierarchy().getNodes(originSubset);
		}

		SessionRunnable graphRunnable = new SessionRunnable() {
			
			public void run(Session session) {
				// Every edge type is explored, so no type filter applies.
				TypeList edgeTypes = session.getGraph().findEdgeTypes();
				
				for (long nodeA : terminalNodes) {
					// reached node oid -> oid of the edge it was reached by
					Map<Long, Long> visitedSet = new HashMap<Long, Long>();
					Set<Long> initialSet = new HashSet<Long>();
					initialSet.add(nodeA);
					iterate(session, edgeTypes, initialSet, visitedSet, edgesDirection);
					// The root is not seeded into visited, so the second level reaches it back
					// through the first edge and records it. Removing it keeps traceBack from
					// starting at the root itself.
					visitedSet.remove(nodeA);
					for (Map.Entry<Long, Long> entry : visitedSet.entrySet()) {
						traceBack(session, nodeA, entry.getKey(), visitedSet);
					}
				}	
			}
		};
		
		try {
			graph.run(graphRunnable);
		} catch (Exception e) {
			// A failure is printed and the map from before this recount is put back.
			apspCount = previousCount;
			e.printStackTrace();
		}
		
	}

	/**
	 * Each call handles one level: it explodes every node of currentSet over every edge type in
	 * the given direction and records each unseen other end with the edge that first reached it.
	 * The new ends form the next level, and recursion stops when a level finds none. Since a node
	 * keeps only its first edge, visited holds one fewest-hop path back for each node.
	 */
	private void iterate(Session session, TypeList edgeTypes, Set<Long> currentSet, Map<Long, Long> visited, EdgesDirection edgesDirection) {
		Set<Long> neighbors = new HashSet<Long>();

		for (long node : currentSet) 
		{
			for (int type : edgeTypes) 
			{
				Objects objects = session.getGraph().explode(node, type, edgesDirection);
				for (Long edgeObj : objects) 
				{
					long edge = edgeObj;
					long neighbor = getNeighbor(node, edge, session);
					if(!visited.containsKey(neighbor) && !currentSet.contains(neighbor))
					{
						neighbors.add(neighbor);
						visited.put(neighbor, edge);
					}
				}
				objects.close();
			}
		}
		if(neighbors.size() > 0) {
			iterate(session, edgeTypes, neighbors, visited, edgesDirection);
		}
	}

	private long getNeighbor(long node, long edge, Session session) {
		long neighbor;
		EdgeData edgeData = session.getGraph().getEdgeData(edge);
		// For a self-loop, head and tail are both node, so node itself is returned and iterate
		// skips it as already in the current set.
		if(edgeData.getHead() == node) {
			neighbor = edgeData.getTail();
		} 
		else 
		{
			neighbor = edgeData.getHead();
		}
		return neighbor;
	}

	private void traceBack(Session session, long root, long current, Map<Long, Long> visited) {
		// Following each reached node's recorded edge leads one level nearer the root. For a path
		// r-a-b-c traced from c, edge b-c and node b are incremented, then edge a-b and node a. At
		// a, the recorded edge leads to r, so the walk stops, and edge r-a, r and c are not
		// incremented.
		long edge = visited.get(current);
		long neighbor = getNeighbor(current, edge, session);

		if(neighbor != root && terminalNodes.contains(root)) 
		{
			updateCount(edge);
			updateCount(neighbor);
			traceBack(session, root, neighbor, visited);
		} else {
			return;
		}
	}

	private void updateCount(long oid) {
		// Adds one to the count of a node or edge oid, starting from 0 the first time it is seen.
		Double count = apspCount.get(oid);
		if(count == null) {
			count = 0d;
		}
		count++;
		apspCount.put(oid, count);
	}

	public void setObservableGraph(ObservableGraph graph) {
		// Unlike setWorkspaceGraph, this does not recount, so for an InvalidOID origin it must be
		// called before setWorkspaceGraph.
		this.graph = graph;
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public Set<Long> getKeySet() {
		return apspCount.keySet();
	}

	public Double get(long oid) {
		if(apspCount.containsKey(oid)) {
			return apspCount.get(oid);
		} else {
			// oids not on any counted path count as zero
			return 0d;
		}
	}

	public void put(long oid, Double input) {
		// ignore
	}

	public Class<Double> valueClass() {
		return Double.class;
	}

	public boolean containsNodes() {
		return true;
	}

	public boolean containsEdges() {
		return true;
	}

	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.workspaceGraph = graph;
		updateCount();
	}

	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}
}
