/*
 * Declares an import hook that reads a file into a workspace graph.
 */
package org.syritro.file;

import java.io.File;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public abstract interface FileImport {
	void importFile(File file, WorkspaceGraph graph, WorkspaceService service);
	
}
