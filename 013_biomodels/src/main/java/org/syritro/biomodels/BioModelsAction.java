package org.syritro.biomodels;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Implementation of {@link WorkspaceAction} for the BioModels importer plugin
 * 
 * This class extends {@link AbstractWorkspaceAction} as simpler implementation
 * allowing plugin developers to only concentrate on the actual action 
 * performed on the {@link org.syritro.workspace.WorkspaceGraph}
 * 
 */
public class BioModelsAction extends AbstractWorkspaceAction implements
		WorkspaceAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The string passed up here is the action's name, matching DISPLAY_NAME in the service
	 * properties.
	 */
	public BioModelsAction() {
		super("BioModels");
	}

	public void setWorkspaceGraph(WorkspaceGraph graph) {
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// showing dialog and acting on resulting graph
		BioModelsDialog dialog = new BioModelsDialog(workspaceService);

		// The dialog is modal and shows itself in its constructor, so this line runs only after it
		// has closed. The graph is null if no model was opened.
		WorkspaceGraph wg = dialog.getGraph();
		if (wg != null) {
			workspaceService.addWorkspaceGraph(wg);
		}
		dialog.dispose();
	}
}
