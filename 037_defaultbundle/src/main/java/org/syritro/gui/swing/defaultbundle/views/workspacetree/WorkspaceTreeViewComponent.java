/*
 * Lays out a white panel that stacks the workspace tree vertically in a borderless scroll pane.
 * The tree has no workspace model yet; the view supplies it later through setFrame.
 */
package org.syritro.gui.swing.defaultbundle.views.workspacetree;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.syritro.gui.swing.SwingGUIConstants;

public class WorkspaceTreeViewComponent extends JPanel {
    protected WorkspaceTreeView view;
    WorkspaceTree workspaceGraphTree;

    public WorkspaceTreeViewComponent(WorkspaceTreeView view) {
        super();
        this.view = view;

        workspaceGraphTree = new WorkspaceTree();
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        setBackground(Color.white);

        JScrollPane jScrollPane = new JScrollPane(workspaceGraphTree);
        jScrollPane.setBorder(SwingGUIConstants.invisibleScrollPaneBorder);
        add(jScrollPane);
        validate();

    }

}
