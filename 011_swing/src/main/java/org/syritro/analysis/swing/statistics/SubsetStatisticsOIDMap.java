/*
 * Read-only map from each subset node in a graph hierarchy to one chosen statistic of one
 * attribute, computed over that subset's children. Values are computed lazily: getKeySet or get
 * builds a StatisticsWrapper per subset the first time, and update (as a hierarchy observer) drops
 * the cache so the next read recomputes. The hierarchy and graph must be set through their setters
 * before the first read. Only the attribute id and statistic type are persisted, by
 * SubsetStatisticsOIDMapHandler.
 */
package org.syritro.analysis.swing.statistics;

import com.sparsity.sparksee.gdb.Attribute;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMap;

public class SubsetStatisticsOIDMap implements OIDMap<Object>,
		GraphHierarchyObserver, HierarchyBoundObject {

	public ObservableGraph graph;

	private int attribute;
	private StatisticType statisticType;
	/**
	 * A null value means there is no cache or it is stale. Every read checks this first.
	 */
	private HashMap<Long, StatisticsWrapper> nodeValue = null;
	private GraphHierarchy graphHierarchy;

	public SubsetStatisticsOIDMap() {
		this.attribute = Attribute.InvalidAttribute;
		this.statisticType = StatisticType.AVG_LENGTH_STRING;
	}

	/**
	 * Creates a map that gives, for each subset, the given statistic of the
	 * given attribute over the subset's children.
	 * 
	 * @param attribute
	 * @param statisticType
	 */
	public SubsetStatisticsOIDMap(int attribute, StatisticType statisticType) {
		this.attribute = attribute;
		this.statisticType = statisticType;
	}

	public void update(Observable arg0, Object arg1) {
		// Any hierarchy change discards every cached result, not just the affected subsets.
		nodeValue = null;
	}

	private void updateCounts() {
		nodeValue = new HashMap<Long, StatisticsWrapper>();
		// A subset whose statistics throw is printed and left out of the map, so get returns null
		// for it and it is absent from getKeySet.
		for (long oid : graphHierarchy.findSubsets()) {
			StatisticsWrapper counts = null;
			try {
				counts = new StatisticsWrapper(getObservableGraph(), attribute,
						graphHierarchy.getChildren(oid));
				nodeValue.put(oid, counts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Set<Long> getKeySet() {
		if (nodeValue == null) {
			updateCounts();
		}
		return nodeValue.keySet();
	}

	/**
	 * Returns null if no statistics exist for the node.
	 */
	@Override
	public Object get(long node) {
		if (nodeValue == null) {
			updateCounts();
		}
		StatisticsWrapper stats = nodeValue.get(node);
		if (stats == null) {
			return null;
		}
		return stats.get(statisticType);
	}

	/**
	 * Writes are ignored, because the values are derived from the graph.
	 */
	public void put(long node, Object value) {
		//immutable
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<Object> valueClass() {
		// The cast is unchecked because getObjectType returns a wildcard class. The class depends
		// only on the statistic type, not on any computed value.
		return (Class<Object>) StatisticsWrapper.getObjectType(statisticType);
	}

	public boolean containsNodes() {
		return true;
	}

	public boolean containsEdges() {
		return false;
	}

	public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
		this.graphHierarchy = graphHierarchy;
	}

	public GraphHierarchy getGraphHierarchy() {
		return this.graphHierarchy;
	}

	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public int getAttribute() {
		return attribute;
	}

	public StatisticType getStatisticType() {
		return statisticType;
	}
}
