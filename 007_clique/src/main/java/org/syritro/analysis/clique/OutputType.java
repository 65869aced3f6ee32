package org.syritro.analysis.clique;

/**
 * Determines if the attribute-modified representation or the
 * unmodified representation of a graph is used in output.
 */
enum OutputType {

	/**
	 * If set to Attribute, search result are returned IDs of
	 * attributes imported to graph as nodes after finding a group
	 * of nodes a single cliqueList attribute node is returned.
	 */
	Attribute,
	
	/**
	 * If set to Subsets, search results are returned as IDs
	 * identifying the vertices in the input graph rather than
	 * the newly imported attribute graph.
	 */
	Subsets
}
