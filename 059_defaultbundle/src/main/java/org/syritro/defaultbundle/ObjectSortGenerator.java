package org.syritro.defaultbundle;

import java.util.List;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Offers the sorts of the sort menus. The lists may be null when there are none. An instance
 * provider builds a sort on demand, usually from a dialog; getInstance returns null when cancelled.
 */
public interface ObjectSortGenerator {
	public List<ObjectSort> getSorts(WorkspaceGraph graph);

	public List<ObjectSort> getNodeSorts(WorkspaceGraph graph);

	public List<ObjectSort> getEdgeSorts(WorkspaceGraph graph);

	public boolean isInstanceProvider();

	public ObjectSort getInstance(WorkspaceGraph graph, SortableOidList list);
}
