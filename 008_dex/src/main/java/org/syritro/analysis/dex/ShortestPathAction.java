/*
 * Workspace menu action that opens a ShortestPathDialog on the current workspace graph, enabled
 * only while a graph is set.
 */
package org.syritro.analysis.dex;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class ShortestPathAction extends AbstractWorkspaceAction implements WorkspaceAction {

	private static final long serialVersionUID = 1L;

	public WorkspaceGraph currentGraph = null;

    public ShortestPathAction() {
    	super("Shortest Path Search");
    	// Starts disabled until setWorkspaceGraph supplies a non-null graph.
    	setEnabled(false);
	}


	public void setWorkspace (Workspace w) {
	}

	public void setWorkspaceGraph (WorkspaceGraph wg) {
		currentGraph = wg;
		// Passing null disables the action, so actionPerformed is only reached while a graph is
		// set.
		if (currentGraph != null) setEnabled(true);
		else                      setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The dialog is built for the current graph; any exception it throws is printed and
			// not rethrown.
			new ShortestPathDialog(currentGraph);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
  
	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}

	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) {
	}
}
