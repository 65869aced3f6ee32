/*
 * Swing action base that keeps the workspace service passed to bindToWorkspace, so subclasses only
 * write actionPerformed and read the service from the protected field or getter.
 */
package org.syritro.workspace;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractWorkspaceAction extends AbstractAction implements WorkspaceAction {
    /**
     * Stays null until bindToWorkspace is called.
     */
    protected WorkspaceService workspaceService;

    public AbstractWorkspaceAction() {
        super();
    }
    public AbstractWorkspaceAction(String name) {
        super(name);
    }
    public AbstractWorkspaceAction(String name,Icon icon) {
        super(name,icon);
    }
    public WorkspaceService getWorkspaceService() {
        return workspaceService;
    }

    public void bindToWorkspace(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

}
