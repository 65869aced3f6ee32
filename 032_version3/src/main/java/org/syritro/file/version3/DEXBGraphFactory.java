/*
 * Restores a graph from a DEX backup file once, when the factory is built, and then hands that
 * same graph to every caller whatever params are passed.
 */
package org.syritro.file.version3;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DEXBGraphFactory
implements WorkspaceGraphFactory
{
	WorkspaceGraph graph = null;

	public DEXBGraphFactory(File file, WorkspaceService workspace){
		// If the file is missing, the stack trace is printed and graph stays null, which
		// getWorkspaceGraph then returns.
		try {
			graph = workspace.restoreWorkspaceGraph("DEX Graph", file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph(Object... params) {
		return graph;
	}

	List<LogRecord> logRecords = new ArrayList<LogRecord>();

	@Override
	public List<LogRecord> getLogRecords() {
		// Nothing in this class adds to the list, so it stays empty.
		return logRecords;
	}
}
