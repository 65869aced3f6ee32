/*
 * Adapts the delimited-text dialog to the WorkspaceGraphFactory interface, so that an opened file
 * yields a workspace graph.
 */
package org.syritro.file.csv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DelimitedTextHandler implements WorkspaceGraphFactory {

	private DelimitedTxtDialog dialog;

	public DelimitedTextHandler( File file, WorkspaceService workspace2 ) {
		// The dialog is built here, when the handler is constructed, with no target graph, so the
		// dialog makes the graph.
		dialog = new DelimitedTxtDialog( null, file, null, workspace2 );
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph( Object... data ) {
		// Ignores the data arguments and returns whatever graph the dialog holds.
		return dialog.getGraph();
	}
	
	/**
	 * Nothing in this file adds to this list, so the handler reports no log records.
	 */
	List<LogRecord> logRecords = new ArrayList<LogRecord>( );
	
	@Override
	public List<LogRecord> getLogRecords( ) {
		return logRecords;
	}
}
