/*
 * Handles the workspace's layout command. Once a workspace graph is set, the action text is split
 * into words, and its first word starts or stops the graph's dynamic layout controller. Whether
 * the action is enabled depends only on whether the current graph holds any Layout data.
 */
package org.syritro.layout.dynamic;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.syritro.layout.Layout;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Command line handling of a DynamicLayout.
 * It handles a single string of text stating what the user wants the DynamicLayout to do.
 */
public class LayoutCommandLine extends AbstractWorkspaceAction implements
	WorkspaceAction {
    
    WorkspaceGraph currentGraph;
    
    public enum Type {
        GRID,
        FORCE,
        RECTANGLE,
        STOP,
        EDGE,
        FASTFORWARD,
        GRIDM
    }
    
    public LayoutCommandLine() {
	putValue("COMMAND_LINE_NAME", "layout");
    }
    
    @Override
    public boolean isEnabled() {
    	// True only when setWorkspaceGraph has supplied a graph and that graph has at least one
    	// Layout entry; setEnabled does nothing, so this check alone decides.
    	if (currentGraph != null && currentGraph.getDataCollection().getData(Layout.class).size()>0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    @Override
    public void setEnabled(boolean b) {
	
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	String args = e.getActionCommand();
    	// Splitting on runs of whitespace puts the command word at index zero, matched without
    	// case. A first word of "load", or any word other than start or stop, does nothing, and
    	// text with leading spaces such as " start" yields an empty first word.
    	String [] arg = args.split("\\s+");
    	DynamicLayoutController dynamicLayoutData = this.getDynamicLayoutData(currentGraph);
    	if (dynamicLayoutData != null && !arg[0].equalsIgnoreCase("load"))
    	{
    		if (arg[0].equalsIgnoreCase("start"))
    		{
    			dynamicLayoutData.start();
    		}
    		else if (arg[0].equalsIgnoreCase("stop"))
    		{
    			dynamicLayoutData.stop();
    		}
    	}
    }
    
    public DynamicLayoutController getDynamicLayoutData (WorkspaceGraph graph){
		Map<String, DynamicLayoutController> controllers = graph.getDataCollection().getData(DynamicLayoutController.class);
		// With several controllers, the one returned is whichever the map's iteration yields
		// first; null when the graph has none.
		return controllers.isEmpty() ? null : controllers.values().iterator().next();
    }
    
    @Override
    public void setWorkspaceGraph(WorkspaceGraph graph) {
	currentGraph = graph;
    }

}
