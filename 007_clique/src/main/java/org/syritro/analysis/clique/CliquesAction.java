/*
 * A workspace action that stays disabled until it is given a non-null graph. When triggered it
 * either opens CliquesDialog for size 0, or runs CliquesSearch with that minimal size and outputs
 * the cliques as subsets. Exceptions from either path go to the shared exception dialog.
 */
package org.syritro.analysis.clique;

import java.awt.event.ActionEvent;

import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Calls the operation to find cliques in the graph.
 *
 */
public class CliquesAction extends AbstractWorkspaceAction implements WorkspaceAction  {

	private static final long serialVersionUID = 1L;
	/** The current graph in the selected workspace, set by the Workspace */
	public WorkspaceGraph currentGraph = null; 
	private static String MIN_SIZE_STRING = "Minimal Size";
	private static int ADVANCED = 0;
	private int size;
	
	public CliquesAction(int m) {
		super(CliquesAction.getActionString(m));
		this.size = m;
		setEnabled(false);
	}
	
	public void setWorkspaceGraph(WorkspaceGraph g) {
		currentGraph = g;
		if (currentGraph != null){ 
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			CliquesOptions options = new CliquesOptions();
			// Size 0 (ADVANCED) opens the dialog, which runs the search itself. Any other size,
			// e.g. 3, skips the dialog and keeps the default prefix with null node and edge types,
			// meaning all types.
			if (size == ADVANCED) {
				new CliquesDialog(currentGraph, options);
			}
			else {
				options.setMinSize(size);
				CliquesSearch search = new CliquesSearch(currentGraph,options);
				search.run();
				search.output();
			}
		} catch (Exception e) {
			SwingExceptionDialog.getInstance().setText(e);
		}
	}

	static String getActionString(int m) {
		if (m == ADVANCED) {
			return "Advanced";
		}
		else {
			return MIN_SIZE_STRING + " " + m;
		}
	}
	
}
