/*
 * Workspace action behind the mirDIP "Bidirectional Search..." menu entry that Activator
 * registers. It keeps the graph view passed to setCurrentGraphView, which also switches it on or
 * off. When triggered, it builds a BidirectionalDialog from that view and the view's workspace
 * graph.
 */
package org.syritro.database.mirdip;

import java.awt.event.ActionEvent;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Opens the bidirectional dialog for the current graph view.
 */
public class BidirectionalAction extends AbstractWorkspaceAction implements WorkspaceAction, GraphViewAwareComponent {
	private static final long serialVersionUID = 1L;
	/** Name of this service in the workspace. */
	public static final String SERVICE_NAME = "Bidirectional...";
	/**
	 * Only setCurrentGraphView sets this, and actionPerformed needs it to be non-null.
	 */
	GraphView graphView = null;
	WorkspaceService workspaceService;

	public BidirectionalAction() {
		super("Bidirectional Search...");
		// Stays disabled until a graph view is set.
		setEnabled(false);
	}

	public void setWorkspace(Workspace workspace) {
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The workspace graph is taken from the view, not from setWorkspaceGraph, which ignores
		// its argument.
		new BidirectionalDialog(graphView, graphView.getWorkspaceGraph());
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}

	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Override
	public void setCurrentGraphView(GraphView graphView) {
		this.graphView = graphView;
		// A null view disables the action, which keeps actionPerformed from running without a
		// view.
		setEnabled(graphView != null);
	}
}
