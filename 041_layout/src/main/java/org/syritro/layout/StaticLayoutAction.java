/*
 * Declares a memberless interface that adds nothing beyond what WorkspaceAction declares.
 */
package org.syritro.layout;

import org.syritro.workspace.WorkspaceAction;

public interface StaticLayoutAction extends WorkspaceAction {

}
