/*
 * Declares one callback that takes a workspace graph to export.
 */
package org.syritro.file;

import org.syritro.workspace.WorkspaceGraph;

public abstract interface Export {
	public abstract void export(WorkspaceGraph graph);
	
}
