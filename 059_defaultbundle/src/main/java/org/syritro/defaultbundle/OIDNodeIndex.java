package org.syritro.defaultbundle;

/**
 * The index of the nodes of a graph.
 */
public class OIDNodeIndex extends OIDIndex {

	public OIDNodeIndex() {
	}
}
