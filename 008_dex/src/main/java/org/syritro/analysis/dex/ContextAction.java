package org.syritro.analysis.dex;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.event.ActionEvent;

import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.ServiceReference;

/**
 * Runs a context search around the currently selected node
 */
public class ContextAction extends AbstractWorkspaceAction
						   implements WorkspaceAction{

	private static final long serialVersionUID = 1L;
	
	public WorkspaceGraph currentGraph;
	private int depth;
	/**
	 * The constructor argument is a hop count, and 0 is reserved for the options dialog. For
	 * example, ContextAction(2) is labelled "Depth 2" and runs with at most 2 hops.
	 */
	public static final int ADVANCED = 0;
	
	private static final String DEPTH_STRING = "Depth";
	
	private long node;
	
	public ContextAction(int depth){
		super(getActionString(depth));
		this.depth = depth;
		currentGraph = null;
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
		if (this.currentGraph == null){
			setEnabled(false);
		}else{
			setEnabled(true);
		}
	}

	/**
	 * Action to do if context action is executed
	 */
	public void actionPerformed(ActionEvent ev) {
		
		// The node is read from the current view's selection each time the action fires.
		setSelectedNode();
		
		ContextOptions options = new ContextOptions();
		options.setNode(node);
		
		try{
			if (depth == ADVANCED){
				new ContextDialog(currentGraph,options);
			}else{				
				options.setMaxHops(depth);				
				ContextSearch cs = new ContextSearch(currentGraph, options);
				cs.run();
				cs.output();
			}			
		}catch(Exception e){
			// Errors are only printed and not shown to the user.
			e.printStackTrace();			
		}
	}

	/**
	 * Returns null, and bindToWorkspace ignores its argument. This action keeps no workspace
	 * service.
	 */
	public WorkspaceService getWorkspaceService() {		
		return null;
	}
	
	public void bindToWorkspace(WorkspaceService service){
		;
	}
	
	static String getActionString(int runMode){
		if(runMode == ADVANCED){
			return "Advanced";
		}
		return DEPTH_STRING + " " + runMode;		
	}
	
	/**
	 * Sets node to the first selected node of the current graph view. It is InvalidOID when the
	 * view is not an ObjectsSelectorView or no node is selected.
	 */
	private void setSelectedNode(){
		
		// Get GUIFramework service reference
		ServiceReference<?> swingFrameworkReference = org.syritro.osgi.Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
		GUIFramework guiFramework = (GUIFramework) org.syritro.osgi.Activator.getBundleContext().getService(swingFrameworkReference);		
		
		// Get current graph view component
		GraphView graphViewComponent;
		try {
			graphViewComponent = ((SwingFramework)guiFramework).getCurrentSwingFrame().getCurrentGraphViewComponent();
		} finally {
			org.syritro.osgi.Activator.getBundleContext().ungetService(swingFrameworkReference);
		}
		
		// Get current graph view component selected objects
		if (graphViewComponent instanceof ObjectsSelectorView) {
			ObjectsSelectorView objectsSelector = (ObjectsSelectorView) graphViewComponent;
			if (!objectsSelector.getSelectedObjects().nodeVector().isEmpty()) {
				// When several nodes are selected, only the first is used.
				node = objectsSelector.getSelectedObjects().nodeVector().get(0);
				return;
			}
		}
		node = Objects.InvalidOID;		
	}
	
	
}
