/*
 * Holds the settings of one context search: the start node, node and edge type filters with a
 * per-edge-type direction map, excluded edges and nodes, a hop limit, an include flag, a name
 * prefix and a subset output flag. Each setter stores the given reference and each getter returns
 * it, so callers share any sets or maps they pass in.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.Map;
import java.util.Set;

public class ContextOptions {

	/**
	 * The type and exclusion sets stay null until set, so readers must treat null as "not given".
	 */
	private Set<Long> excludeEdges = null;
	private Set<Long> excludeNodes = null;
	private Set<Integer> edgeTypes = null;
	/**
	 * Only assigned together with edgeTypes in setEdgeTypes and has no default, so it is null
	 * until that call.
	 */
	private Map<Integer, EdgesDirection>  directionMap;
	private Set<Integer> nodeTypes = null;
	private long node;
	private boolean include;
	private String prefix;
	/**
	 * Starts at 1, the same value as DEFAULT_MAX_HOPS.
	 */
	private int maxHops = 1;
	
	private static final String DEFAULT_PREFIX = "Context";
	private static final int  DEFAULT_MAX_HOPS = 1;
	private static final EdgesDirection DEFAULT_DIRECTION = EdgesDirection.Any;
	private static final boolean DEFAULT_INCLUDE = true;
	private static final boolean DEFAULT_OUTPUT_SUBSET = false;
	
	private EdgesDirection direction;
	
	private boolean outputSubset;
	
	/**
	 * Fills prefix with "Context", direction with Any, include with true and outputSubset with
	 * false; node defaults to 0 until setNode is called.
	 */
	public ContextOptions() {
		prefix = DEFAULT_PREFIX;
		direction = DEFAULT_DIRECTION;
		include = DEFAULT_INCLUDE;
		outputSubset = DEFAULT_OUTPUT_SUBSET;
	}

	public Set<Long> getExcludeEdges() {
		return excludeEdges;
	}

	public void setExcludeEdges(Set<Long> excludeEdges) {
		this.excludeEdges = excludeEdges;
	}

	public Set<Long> getExcludeNodes() {
		return excludeNodes;
	}

	public void setExcludeNodes(Set<Long> excludeNodes) {
		this.excludeNodes = excludeNodes;
	}

	public Set<Integer> getEdgeTypes() {
		return edgeTypes;
	}

	public void setEdgeTypes(Set<Integer> edgeTypes, Map<Integer, EdgesDirection> direction) {
		this.edgeTypes = edgeTypes;
		this.directionMap = direction;
	}
	
	public Map<Integer, EdgesDirection> getDirectionMap(){
		return directionMap;
	}

	public Set<Integer> getNodeTypes() {
		return nodeTypes;
	}

	public void setNodeTypes(Set<Integer> nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	public long getNode() {
		return node;
	}

	public void setNode(long node) {
		this.node = node;
	}

	public boolean getInclude() {
		return include;
	}

	public void setInclude(boolean include) {
		this.include = include;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * A single direction kept apart from directionMap; setting one does not change the other.
	 */
	public EdgesDirection getDirection() {
		return direction;
	}

	public void setDirection(EdgesDirection direction) {
		this.direction = direction;
	}

	public int getMaxHops() {
		return maxHops;
	}

	public void setMaxHops(int maxHops) {
		this.maxHops = maxHops;
	}

	public boolean getOutputSubset(){
		return outputSubset;
	}
	
	public void setOutputSubset(boolean outputSubset){
		this.outputSubset = outputSubset;
	}
}
