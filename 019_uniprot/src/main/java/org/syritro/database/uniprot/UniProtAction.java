/*
 * Menu action that opens the UniProt query dialog for the current graph view and, if the user
 * confirms, runs a UniProtWorker through a LongTaskMediator. It stays disabled until
 * setCurrentGraphView supplies a non-null view; the workspace hooks do nothing and
 * getWorkspaceService returns null.
 */
package org.syritro.database.uniprot;

import java.awt.event.ActionEvent;

import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.util.LongTaskMediator;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.ServiceReference;

public class UniProtAction extends AbstractWorkspaceAction implements WorkspaceAction, GraphViewAwareComponent {
	/**
	 * Set only through setCurrentGraphView; actionPerformed needs it non-null, and the enabled
	 * state tracks that.
	 */
	GraphView graphView = null;

	private static final long serialVersionUID = 1L;

	public UniProtAction() {
		super("UniProt Annotations...");
		// Starts disabled because no graph view is known yet.
		setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.workspace.WorkspaceAction#setWorkspace(org.syritro.workspace.Workspace)
	 */
	public void setWorkspace(Workspace workspace) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.workspace.WorkspaceAction#setWorkspaceGraph(org.syritro.workspace.WorkspaceGraph)
	 */
	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {
		UniProtDialog dialog;
		assert graphView != null;

		// The GUI framework is looked up only to get the parent frame, then released with
		// ungetService; the cast requires the Swing implementation.
		ServiceReference<?> sr = Activator.bundleContext.getServiceReference(GUIFramework.class.getName());
		GUIFramework guiFramework = null;
		guiFramework = (GUIFramework) Activator.bundleContext.getService(sr);
		dialog = new UniProtDialog(((SwingFramework) guiFramework).getCurrentSwingFrame().getFrame(), graphView);
		Activator.bundleContext.ungetService(sr);
		// The dialog is modal, so this call blocks until OK or Cancel disposes it, and create can
		// be read straight after.
		dialog.setVisible(true);
		if (dialog.create == true) {		//if OK clicked
			// The worker reads the attribute, the parsers and the selection flag from the closed
			// dialog, so the dialog is passed on as its source of settings.
			UniProtWorker uniProtWorker = new UniProtWorker(graphView, dialog);
			LongTaskMediator mediator = new LongTaskMediator();
			mediator.run(uniProtWorker, "Accessing UniProt", true, graphView.getSwingFrame());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.workspace.WorkspaceAction#getWorkspaceService()
	 */
	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.workspace.WorkspaceAction#bindToWorkspace(org.syritro.workspace.WorkspaceService)
	 */
	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.syritro.gui.swing.view.GraphViewAwareComponent#setCurrentGraphView(org.syritro.gui.swing.view.GraphView)
	 */
	@Override
	public void setCurrentGraphView(GraphView graphView) {
		this.graphView = graphView;
		// Enabled exactly when a view is present.
		setEnabled(graphView != null);
	}
}
