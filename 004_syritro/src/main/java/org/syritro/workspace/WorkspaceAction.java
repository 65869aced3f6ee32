package org.syritro.workspace;

import java.awt.event.ActionListener;

import javax.swing.Action;

import org.syritro.boundobject.WorkspaceBoundObject;

/**
 * WorkspaceAction interface is the sole version of the action interface used for navigator GUI things.
 * Each WorkspaceAction needs to have a reference to the workspace graph for standard actions work on.
 * Normally, Menu items, buttons, and hot-keys are the user interfaces that call for an action to happen.
 * Those actions will act on the currently selected panel.  They still need to access the workspace
 * to change data.
 */
public interface WorkspaceAction extends Action, ActionListener, WorkspaceBoundObject {
    /**
     * Sets the graph the action works on. This is separate from the workspace binding of
     * WorkspaceBoundObject.
     */
    public void setWorkspaceGraph(WorkspaceGraph graph);


}
