/*
 * Maps a file and a workspace service to a factory for workspace graphs.
 */
package org.syritro.file;

import java.io.File;

import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public abstract interface FileOpen {
	WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService service);
}
