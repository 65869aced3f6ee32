package org.syritro.defaultbundle;

import org.syritro.workspace.WorkspaceGraphFactory;

/**
 * A service that creates new graphs, listed in the "New..." menu.
 */
public interface NewGraph {
	public WorkspaceGraphFactory getWorkspaceGraphFactory();
}
