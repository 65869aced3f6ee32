/*
 * Action that opens a flow-analysis dialog on the workspace graph it was last given. It starts
 * disabled, and setWorkspaceGraph enables it only while that graph is non-null. actionPerformed
 * builds a FlowDialog on the stored graph and prints any exception rather than passing it on.
 */
package org.syritro.analysis.flow;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class FlowAction extends AbstractWorkspaceAction implements
		WorkspaceAction {

	private static final long serialVersionUID = 1L;

	public WorkspaceGraph currentGraph = null;

	public FlowAction() {
		super("Flow Analysis");
		setEnabled(false);
	}

	public void setWorkspace(Workspace workspace) {
	}

	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		currentGraph = workspaceGraph;
		if (currentGraph != null) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}

	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The dialog is created and not kept, so the action holds no reference to it
			// afterwards.
			new FlowDialog(currentGraph);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public WorkspaceService getWorkspaceService() {
		return null;
	}

	public void bindToWorkspace(WorkspaceService workspaceService) {
	}

}
