/*
 * Workspace action that opens the modal attribute copy dialog for the current workspace graph. The
 * framework hands it the graph through setWorkspaceGraph, which also enables or disables the
 * action, and the Swing frame through setSwingFrame. The dialog opens only once a frame has been
 * set.
 */
package org.syritro.xml.swing;

import java.awt.event.ActionEvent;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

/**
 * The attribute copy tool allows users to copy attributes from one element to
 * another.
 *
 */
public class AttributeAction
    extends AbstractWorkspaceAction
    implements SwingFrameBoundObject, WorkspaceAction
{
    public WorkspaceGraph currentGraph = null;
    public SwingFrame frame;

    
    public AttributeAction()
    {
        super("Copy Attributes...");
    }
    
	public void actionPerformed(ActionEvent e)
    {
		// Without a frame nothing happens, even when a graph is set.
		if (frame != null) {
            new AttributeDialog(currentGraph);
        }
    }

    public void setWorkspaceGraph(WorkspaceGraph graph)
    {
        currentGraph = graph;
        if (currentGraph != null) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
      
    }

    public void setSwingFrame(SwingFrame swingFrame)
    {
        assert(swingFrame != null);
        frame = swingFrame;
    }
    
    public SwingFrame getSwingFrame()
    {
        return frame;
    }
    
}
