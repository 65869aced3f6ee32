/*
 * Contract for building a WorkspaceGraph from arbitrary arguments and reporting collected log
 * records.
 */
package org.syritro.workspace;

import java.util.List;
import java.util.logging.LogRecord;

public interface WorkspaceGraphFactory {
	public WorkspaceGraph getWorkspaceGraph(Object... objects) throws Exception;

	public List<LogRecord> getLogRecords();
}
