/*
 * Menu action that runs a communities search on the current workspace graph, either at once with a
 * fixed minimum community size or, for size 0, through a settings dialog. The workspace calls
 * setWorkspaceGraph, which enables the action, and actionPerformed then builds fresh default
 * options on each click.
 */
package org.syritro.analysis.dex;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class CommunitiesAction extends AbstractWorkspaceAction implements WorkspaceAction {

    private static final long serialVersionUID = 1L;
    private WorkspaceGraph currentGraph;
    private int size;

    private static String MIN_SIZE_STRING = "Minimal Size";

    /**
     * Starts disabled, because no graph is known until setWorkspaceGraph is called.
     */
    public CommunitiesAction(int size) {
        super(getActionString(size));

        this.size = size;

        currentGraph = null;
        setEnabled(false);
    }

    public void setWorkspace(Workspace currentWorkspace) {
    }

    @Override
    public void setWorkspaceGraph(WorkspaceGraph currentWorkspaceGraph) {
        currentGraph = currentWorkspaceGraph;

        if (currentGraph != null) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new options object per click, so settings never carry over between runs.
        final CommunitiesOptions options = new CommunitiesOptions(); // Default settings

        try {
            if (size == 0) {
                // Open dialog so user can select settings
                new CommunitiesDialog(currentGraph, options);
            } else {
                // Run straight away, using set size
                options.setMinSize(size);
                CommunitiesSearch search = new CommunitiesSearch(currentGraph, options);
                try {
                    search.run();
                    search.output();
                } finally {
                    // Runs even when run or output throws; the checked IOException that close
                    // declares is caught by the outer handler.
                    search.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public WorkspaceService getWorkspaceService() {
        return null;
    }

    @Override
    public void bindToWorkspace(WorkspaceService workspace) {
    }

    /**
     * Gives the menu label: 0 gives "Advanced" and 4 gives "Minimal Size 4". Activator reuses the
     * same string in the service name.
     */
    static String getActionString(int size) {
        if (size == 0) {
            return "Advanced";
        }
        return MIN_SIZE_STRING + " " + size;
    }

}
