package org.syritro.analysis;

import java.util.Collection;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Interface for objects performing searches on a graph.
 * 
 * @param <K> Specifies what data is required as parameters to the
 *            search.
 */
public interface Search<K> {
	/**
	 * Returns the oids of the matching objects. QuickSearch returns each oid once.
	 */
	public Collection<Long> search(WorkspaceGraph graph, K arguments);	
	public K getArguments(WorkspaceGraph graph);
	public K getArguments(WorkspaceGraph graph, String[] args);
}
