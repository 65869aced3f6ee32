package org.syritro.defaultbundle;

import java.util.List;

/**
 * A list of graph object ids, which may hold nodes, edges or both.
 */
public interface OIDList extends List<Long> {
	public boolean containsNodes();

	public boolean containsEdges();
}
