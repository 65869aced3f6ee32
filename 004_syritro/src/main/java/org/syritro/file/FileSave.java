/*
 * Declares how a workspace graph is saved to a file, which opener service matches the saved form,
 * and how a file name follows from a node id.
 */
package org.syritro.file;

import java.io.File;

import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public abstract interface FileSave {
	public void save(WorkspaceService workspaceService, WorkspaceGraph modelGraph, File outputFile) throws Exception;
	
	public BundledService<FileOpen> getFileOpen();
	
	public String fileName(String nodeId);
}
