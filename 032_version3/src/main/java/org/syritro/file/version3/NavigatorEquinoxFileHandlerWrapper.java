package org.syritro.file.version3;

import java.io.File;

import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Preserves the opened File so that NavigatorEquinoxFileSave can save back to it.
 */
public class NavigatorEquinoxFileHandlerWrapper
extends NativeFileHandler {

	public NavigatorEquinoxFileHandlerWrapper(File file, WorkspaceService workspace) {
		super(file, workspace);
	}

	/**
	 * Each graph it returns is bound to the N3E save service and the opened file, so a plain save
	 * writes back there. The service is null before the bundle starts.
	 */
	@Override
	public WorkspaceGraph getWorkspaceGraph(Object... params) throws Exception {
		WorkspaceGraph graph = super.getWorkspaceGraph(params);
		// attach this bundle's save service and the source file to the graph
		graph.setFileSave(Activator.navigatorEquinoxFileSave);
		// file is the field inherited from NativeFileHandler, set by the super constructor.
		graph.setFileSaveFile(file);
		return graph;
	}
}
