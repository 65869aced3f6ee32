package org.syritro.database.pathdip;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Menu action that opens the PathDIP query dialog for the active graph view. It passes the view's
 * selected nodes when the view can report a selection.
 */
public class PathDIPAction extends AbstractWorkspaceAction implements WorkspaceAction, GraphViewAwareComponent {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Handle to currently active graph view
	 */
	GraphView graphView = null;

	WorkspaceService workspaceService;
	
	/**
	 * Creates a new instance of this action.
	 */
	public PathDIPAction() {
		super("PathDIP Enrichment...");
	
		// Stays disabled until setCurrentGraphView supplies a non-null view.
		setEnabled(false);
	}
	
	/**
	 * @see org.syritro.workspace.AbstractWorkspaceAction#setWorkspace(org.syritro.workspace.Workspace)
	 */
	public void setWorkspace(Workspace workspace) {}

	/**
	 * @see org.syritro.workspace.AbstractWorkspaceAction#setWorkspaceGraph(org.syritro.workspace.WorkspaceGraph)
	 */
	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {}

	/**
	 * Called by the framework when this action is selected by the user.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		assert graphView != null;

		List<Long> objects = new ArrayList<Long>();
		// Only an ObjectsSelectorView exposes a selection. For any other view the list stays
		// empty.
		if (graphView instanceof ObjectsSelectorView) objects.addAll(((ObjectsSelectorView) graphView).getSelectedObjects().nodeVector());
		
		PathDIPQueryDialog dialog = new PathDIPQueryDialog(graphView.getSwingFrame().getFrame(), objects, graphView.getWorkspaceGraph());
		
		// TODO: It's possible we'll have to kick off a thread since analysis may be long running
		if ( dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
			
		}
	}

	/**
	 * This function is from the WorkspaceAction interface.
	 */
	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}
	
	/**
	 * This function is from the WorkspaceActivator interface.
	 */
	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Override
	public void setCurrentGraphView(GraphView graphView) {
		this.graphView = graphView;
		// Keeps the enabled state in step with the view, so the action can only fire while
		// graphView is non-null, as the assert in actionPerformed expects.
		setEnabled( graphView != null );
	}
	
}
