/*
 * Menu action labelled "Multi Context Search" that opens a MultiContextDialog for the workspace
 * graph it was last given. The action is enabled only while that graph is non-null. It keeps no
 * workspace or workspace service.
 */
package org.syritro.analysis.dex;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * This Action is for menu access to get a list of Nodes and context information
 * from a chosen node
 * 
 * 
 */
public class MultiContextAction extends AbstractWorkspaceAction implements
        WorkspaceAction
{

    private static final long serialVersionUID = 1L;

    public WorkspaceGraph currentGraph = null;

    public MultiContextAction()
    {
        super("Multi Context Search");

        // Starts disabled until setWorkspaceGraph supplies a graph.
        setEnabled(false);
    }

    public void setWorkspace(Workspace workspace)
    {

    }

    public void setWorkspaceGraph(WorkspaceGraph workspaceGraph)
    {
        currentGraph = workspaceGraph;
        // A null graph disables the action, so actionPerformed is normally reached only with a
        // graph set.
        if (currentGraph != null) {
            setEnabled(true);
        }
        else {
            setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The dialog is created for its side effects and no reference to it is kept. Any
            // failure is only printed.
            new MultiContextDialog(currentGraph);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

    }

    public void bindToWorkspace(WorkspaceService workspaceService)
    {

    }

    public WorkspaceService getWorkspaceService()
    {
        return null;
    }

}
