/*
 * Gives each edge that joins two subset nodes of the graph hierarchy a count of the graph edges
 * between the node members of those two subsets. Counts live in edgeDegree and are rebuilt in full
 * by updateCounts on every update call and whenever a hierarchy is set. put is ignored, so values
 * come only from that recomputation. The graph must be set before setGraphHierarchy, because
 * setting the hierarchy recomputes at once and reads the graph.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.EdgeData;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyObserver;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMap;

/**
 * OIDMap that counts the number of parent -> parent+1 edges.
 */
public class InterSubsetEdgeSizeOIDMap implements OIDMap<Long>, GraphHierarchyObserver, HierarchyBoundObject, GraphObserver {

	private HashMap<Long,Long> edgeDegree = new HashMap<Long,Long>();
	private GraphHierarchy graphHierarchy;
	ObservableGraph graph;

	@Override
	public void update(Observable o, Object arg) {
		updateCounts();
	}

	private void updateCounts()
	{
		Set<Long> edgeOids = graph.selectEdges();
		// Clearing first means edges that are gone, or whose ends are no longer both subsets, lose
		// their entry.
		edgeDegree.clear();

		for(long edge: edgeOids)
		{
			EdgeData data = graph.getEdgeData(edge);
			// Edges with an end that isn't a subset get no entry.
			if(!graphHierarchy.isGraphSubset(data.getTail()) || !graphHierarchy.isGraphSubset(data.getHead()))
			{
				continue;
			}

			long edgeCount = 0;
			// Every child of the tail subset is paired with every child of the head subset. For
			// example, children {a, b} and {c}, with two edges found for a,c and one for b,c, give
			// 3.
			for(long tail: graphHierarchy.getChildren(data.getTail()))
			{
				for(long head: graphHierarchy.getChildren(data.getHead()))
				{
					// Children that are not nodes of the graph are skipped.
					if(graph.isNode(head) && graph.isNode(tail))
					{
						edgeCount += graph.findEdges(tail, head).size();
					}
				}
			}
			edgeDegree.put(edge, edgeCount);
		}
	}

	@Override
	public boolean containsNodes() {
		return false;
	}

	@Override
	public boolean containsEdges() {
		return true;
	}

	/**
	 * Returns the degree of the given edge (number of parent -> parent+1 edges)
	 */
	@Override
	public Long get(long oid) {
		// Edges without an entry yield null, not zero.
		return edgeDegree.get(oid);
	}

	@Override
	public void put(long oid, Long input) {
		//no op
	}

	@Override
	public Class<Long> valueClass() {
		return Long.class;
	}

	@Override
	public Set<Long> getKeySet() {
		return edgeDegree.keySet();
	}

	@Override
	public void setGraphHierarchy(GraphHierarchy _graphHierarchy) {
		graphHierarchy = _graphHierarchy;
		updateCounts();
	}

	@Override
	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}

	@Override
	public void setObservableGraph(ObservableGraph _graph) {
		graph = _graph;
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}

}
