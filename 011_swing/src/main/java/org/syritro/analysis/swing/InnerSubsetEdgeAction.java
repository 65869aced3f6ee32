/*
 * Workspace action named "InnerSubsetEdgeAction". When it is triggered, it only prints the class
 * of the event source to standard output.
 */
package org.syritro.analysis.swing;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

@SuppressWarnings("serial")
public class InnerSubsetEdgeAction extends AbstractWorkspaceAction implements WorkspaceAction
{
	
	
	WorkspaceGraph graph;
	
	public InnerSubsetEdgeAction()
	{
		super("InnerSubsetEdgeAction");
	}

	public void actionPerformed(ActionEvent event)
	{
		
		System.out.println("InnerSubsetEdgeAction="+event.getSource().getClass());
	}

	
	/**
	 * Stores the given graph in the graph field; actionPerformed does not read it.
	 */
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.graph = graph;
	}

}
