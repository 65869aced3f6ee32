/*
 * Workspace action that opens an OIDMapToAttributeDialog for the current workspace graph. It is
 * disabled until a non-null graph is set, and it returns no workspace service and ignores binding.
 */
package org.syritro.analysis.swing;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class OIDMapToAttributeAction extends AbstractWorkspaceAction implements
		WorkspaceAction {
	
	private static final long serialVersionUID = 1L;
	private WorkspaceGraph currentGraph = null;
	private static String MIN_SIZE_STRING = "Minimal Size";
	
	public OIDMapToAttributeAction() {
		super ("Convert Graph Data to Attribute");
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Opens the dialog on the graph given by the last setWorkspaceGraph call.
		new OIDMapToAttributeDialog (currentGraph);
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}

	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) {
		
	}

	public void setWorkspace(Workspace workspace) {
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.currentGraph = workspaceGraph;
		if (currentGraph != null) {
			setEnabled (true);
		} else {
			setEnabled (false);
		}
	}

	/**
	 * Size 0 gives "Advanced", and any other size gives the prefix plus the number, so 5 gives
	 * "Minimal Size 5".
	 */
	static String getActionString (int size) {
		if (size == 0) {
			return "Advanced";
		} 
		return MIN_SIZE_STRING + " "+size;				
	}
}
