package org.syritro.workspace;

import java.util.Observer;

/**
 * Observer of the workspace
 */
public interface WorkspaceObserver extends Observer {

}
