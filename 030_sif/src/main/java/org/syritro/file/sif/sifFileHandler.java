/*
 * Loads the graph at construction: the GraphBaker is given no graph, so it creates and fills a new
 * workspace graph, which getWorkspaceGraph returns whatever its arguments.
 */
package org.syritro.file.sif;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class sifFileHandler implements WorkspaceGraphFactory {
	
	GraphBaker bakery;

	public sifFileHandler(File file, WorkspaceService workspace) {
		this.bakery = new GraphBaker(file, null, workspace);
	}

	public WorkspaceGraph getWorkspaceGraph(Object... obj) {
		return bakery.getGraph();
	}
	
	/**
	 * The list starts empty and is returned directly, so callers see and can change the same list.
	 */
	List<LogRecord> logRecords=new ArrayList<LogRecord>();
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}
}
