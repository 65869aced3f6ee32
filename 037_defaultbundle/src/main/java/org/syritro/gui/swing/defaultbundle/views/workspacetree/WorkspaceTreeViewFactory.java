/*
 * Returns a new, not yet wired view on every call; its panel is built lazily.
 */
package org.syritro.gui.swing.defaultbundle.views.workspacetree;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class WorkspaceTreeViewFactory implements ViewFactory {

    public View getView() {
        return new WorkspaceTreeView();
    }
}
