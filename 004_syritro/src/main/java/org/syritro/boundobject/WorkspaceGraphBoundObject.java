/*
 * Getter and setter pair that binds an object to a WorkspaceGraph.
 */
package org.syritro.boundobject;

import org.syritro.workspace.WorkspaceGraph;

public interface WorkspaceGraphBoundObject {
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph);

	public WorkspaceGraph getWorkspaceGraph();
}
