/*
 * Builds a new graph from a DEX file once, when the factory is constructed, by streaming the file
 * to the workspace service. It returns that same graph on each later request.
 */
package org.syritro.file.version3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DEXGraphFactory
implements WorkspaceGraphFactory
{
	WorkspaceGraph graph = null;

	public DEXGraphFactory(File file, WorkspaceService workspace){
		// If the file is missing, the stack trace is printed and graph is left null, so
		// getWorkspaceGraph returns null.
		try {
			graph = workspace.newWorkspaceGraph("DEX Graph", new FileInputStream(file));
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
		return logRecords;
	}
}
