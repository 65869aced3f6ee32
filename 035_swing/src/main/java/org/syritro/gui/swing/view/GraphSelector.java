package org.syritro.gui.swing.view;

import java.util.List;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Views that expose a list of selected workspace graphs.
 */
public interface GraphSelector {


    /**
     * Gets the selected graphs
     *
     * @return the selected graphs
     */
	public List<WorkspaceGraph> getSelectedGraphs(); 
	
}
