package org.syritro.analysis.clique;

import java.util.Collection;
import java.util.Set;

/**
 * Settings for one search: minimum clique size (default 3) and subset type name prefix (default
 * "Clique"). Node types, edge types and excluded object ids are optional, and null means no
 * restriction.
 */
public class CliquesOptions {
	private static final int DEFAULT_MIN_SIZE = 3;
	private static final String DEFAULT_OUTPUT_PREFIX = "Clique";
	private int minSize;
	private String prefix;
	private Set<Long> excludeObjects = null;
	private Collection<Integer> edgeTypes = null;
	private Collection<Integer> nodeTypes = null;
	
	public CliquesOptions() {
		minSize = DEFAULT_MIN_SIZE;
		prefix = DEFAULT_OUTPUT_PREFIX;
	}

	public int getMinSize() {
		return minSize;
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/** Get the collection types of edges to run the search over. If this 
	 * collection is null then all edge types are included in the search*/
	public Collection<Integer> getEdgeTypes() {
		return edgeTypes;
	}

	public void setEdgeTypes(Collection<Integer> edgeTypes) {
		this.edgeTypes = edgeTypes;
	}

	/** Get the collection types of nodes to run the search over. If this 
	 * collection is null then all nodes are included in the search*/
	public Collection<Integer> getNodeTypes() {
		return nodeTypes;
	}

	public void setNodeTypes(Collection<Integer> nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	public Set<Long> getExcludeObjects() {
		return excludeObjects;
	}

	/**
	 * Excluded ids are removed from both the node selection and the edge selection.
	 */
	public void setExcludeObjects(Set<Long> excludeObjects) {
		this.excludeObjects = excludeObjects;
	}
}
