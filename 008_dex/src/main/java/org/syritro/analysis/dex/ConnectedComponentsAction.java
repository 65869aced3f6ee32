package org.syritro.analysis.dex;

import java.awt.event.ActionEvent;

import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Menu action for a connected components search on the current graph. ADVANCED_MODE opens the
 * options dialog. Any other mode runs the search at once with default options.
 */
public class ConnectedComponentsAction extends AbstractWorkspaceAction
									   implements WorkspaceAction{

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Attribute which holds the WorkspaceGraph on which the current action must be performed
	 */
	public WorkspaceGraph currentGraph = null;
	
	private int mode;
	
	private static final int DEFAULT_MODE = 0;
	
	private static final int ADVANCED_MODE = 1;
	
	WorkspaceService workspaceService;
	
	
	public ConnectedComponentsAction(int runMode){
		super(getActionString(runMode));
		this.mode = runMode;		
		// Stays disabled until setWorkspaceGraph supplies a non-null graph.
		setEnabled(false);
	}
	
	/**
	 * Workspace Action's method that receives the Workspace on which it performs its actions
	 */
	// Not used in this action!
	public void setWorkspace(Workspace w) {	
		;
	}

	/**
	 * Workspace Action's method that receives the WorkspaceGraph on which it performs its actions
	 */

	public void setWorkspaceGraph(WorkspaceGraph wg) {
		this.currentGraph = wg;
		if (this.currentGraph != null){
			setEnabled(true);
		}else{
			setEnabled(false);
		}
	}
	
	/**
	 * Action to do if the action is triggered
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ConnectedComponentsOptions options = new ConnectedComponentsOptions();
		try{
			// In advanced mode the dialog runs the search itself when Run is pressed, so nothing
			// more happens here.
			if(mode == ADVANCED_MODE) {
				// Advanced mode - give user a dialog to set options			
				new ConnectedComponentsDialog(currentGraph, options);
			}else{
				// Default mode - just run with default options
				ConnectedComponentsSearch search = new ConnectedComponentsSearch(currentGraph, options);
				search.run();
				search.output();
				search.close();
			}
		}catch (Exception ex){
			// Errors from the dialog or the search go to the exception dialog instead of escaping
			// the event handler.
			SwingExceptionDialog.getInstance().setText(ex);			
		}
	}

	@Override
	public WorkspaceService getWorkspaceService() {		
		return workspaceService;
	}

	@Override
	public void bindToWorkspace(WorkspaceService service) {
		workspaceService = service;
		
	}
	
	/**
	 * Only DEFAULT_MODE is labelled "Default". Every other value is labelled "Advanced".
	 */
	static String getActionString(int runMode){
		if(runMode == DEFAULT_MODE){
			return "Default";
		}
		return "Advanced";
	}
	
}
