/*
 * Binds an object to a WorkspaceService, set through bindToWorkspace and read back through its
 * getter.
 */
package org.syritro.boundobject;

import org.syritro.workspace.WorkspaceService;

public interface WorkspaceBoundObject {
	public WorkspaceService getWorkspaceService();

	public void bindToWorkspace(WorkspaceService service);
}
