package org.syritro.defaultbundle;

import java.util.List;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Sorts graph objects. The arguments are sorter specific; the given list is left unchanged and a
 * sorted copy is returned.
 */
public interface ObjectSorter {
	public List<Long> sortObjects(WorkspaceGraph graph, List<Long> objects, String[] arguments);
}
