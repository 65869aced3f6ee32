/*
 * Maps each subset oid in a graph hierarchy to its number of children. setGraphHierarchy stores
 * the hierarchy and counts at once. Every later update call recounts all subsets, whatever
 * Observable or argument it comes with. put is ignored and the observable-graph accessors do
 * nothing, as all values come from the hierarchy.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMap;

public class SubsetSizeOIDMap
implements OIDMap<Long>, GraphHierarchyObserver, HierarchyBoundObject {

	/**
	 * Keyed by subset oid; holds child counts.
	 */
	private HashMap<Long, Long> nodeDegree;
	private GraphHierarchy graphHierarchy;

	public SubsetSizeOIDMap() {
		nodeDegree = new HashMap<Long, Long>();	    
	}

	public void update(Observable o, Object arg) {
		// graphHierarchy must be set before the first notification, since the recount reads it.
		updateCounts();
	}

	private void updateCounts() {
		nodeDegree.clear();
		for (long subset : graphHierarchy.findSubsets()) {
			// The int child count is widened to long; 3 children store 3L. The map is
			// cleared first, so removed subsets drop out.
			nodeDegree.put(subset, new Integer(graphHierarchy.getChildren(subset).size()).longValue());
		}

	}

	public Set<Long> getKeySet() {
		return nodeDegree.keySet();
	}

	public Long get(long oid) {
		// Returns null for oids that were not subsets at the last count.
		return nodeDegree.get(oid);
	}

	public void put(long oid, Long input) {
		// ignore
	}

	public Class<Long> valueClass() {
		return Long.class;
	}

	public boolean containsNodes() {
		return true;
	}

	public boolean containsEdges() {
		return false;
	}

	public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
		this.graphHierarchy = graphHierarchy;
		updateCounts();
	}

	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}

	public void setObservableGraph(ObservableGraph g) {
		//ignore
	}

	public ObservableGraph getObservableGraph() {
		//ignore
		return null;
	}

}
