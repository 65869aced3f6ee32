package org.syritro.defaultbundle;

/**
 * The index of the edges of a graph.
 */
public class OIDEdgeIndex extends OIDIndex {

	public OIDEdgeIndex() {
	}
}
