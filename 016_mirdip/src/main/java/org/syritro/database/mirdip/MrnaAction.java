/*
 * Menu action that stays disabled until a graph view is set. When triggered, it opens a
 * UnidirectionalDialog in microRNA mode for that view's workspace graph.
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

public class MrnaAction extends AbstractWorkspaceAction implements WorkspaceAction, GraphViewAwareComponent {
		
	private static final long serialVersionUID = 1L; 
	
	public static final String SERVICE_NAME = "Unidirectional MicroRNA...";

	GraphView graphView = null;
	WorkspaceService workspaceService;

	public MrnaAction() {
		super("Search For Micro RNA Interactions...");
		// The action becomes enabled only through setCurrentGraphView with a non-null view.
		setEnabled(false);
	}	
	
	/**
	 * Workspace and graph updates are ignored, because the dialog takes its graph from graphView
	 * when the action fires.
	 */
	public void setWorkspace(Workspace workspace) {		
	}
	
	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {		
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// This is checked only when assertions are on; otherwise the code relies on the action
		// being disabled while graphView is null.
		assert graphView!=null;  
		new UnidirectionalDialog(graphView, graphView.getWorkspaceGraph(), GUIConstants.MRNA); 
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}

	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}
	
	public void setCurrentGraphView(GraphView graphView){
		this.graphView = graphView;
		setEnabled(graphView!=null);
	}
}
