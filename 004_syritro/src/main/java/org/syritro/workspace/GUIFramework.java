/*
 * Contract for a GUI front end that exposes its workspace service.
 */
package org.syritro.workspace;

public interface GUIFramework {
    public WorkspaceService getWorkspace();


}
