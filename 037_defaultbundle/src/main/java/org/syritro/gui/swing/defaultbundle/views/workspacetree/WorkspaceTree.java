/*
 * Shows the workspace as a Swing tree and reads the current selection back out as a graph or a
 * data key. Tree paths run service, graph, category, then item. The tree gets its real model only
 * when setFrame is called with a frame; before that it has just the renderer. setFrame also wires
 * the right-click popup, which first selects the row under the cursor so menu actions act on it.
 * It also listens to its own model so the tree revalidates on every change.
 */
package org.syritro.gui.swing.defaultbundle.views.workspacetree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.menu.SwingPopupMenu;
import org.syritro.workspace.WorkspaceGraph;

public class WorkspaceTree extends JTree implements TreeSelectionListener, TreeModelListener {

    /**
     * Returns a key only for a path of at least four elements whose third element is the Graph
     * Data category. For example, [service, graph, Graph Data, "k"] gives "k", while [service,
     * graph, Nodes, id] or any shorter path gives null. Only the first selected path is examined.
     */
    public String getCurrentGraphDataKey() {
        if (this.getSelectionPath() == null) {
            System.out.println("Selection path == null");
            return null;
        }else if (this.getSelectionPath().getPath().length > 0) {
            if (this.getSelectionPath().getPath().length > 3) {
                if (((WorkspaceTreeModel.SubTree)this.getSelectionPath().getPath()[2]).name == WorkspaceTreeModel.DATA) {
                    return (String)this.getSelectionPath().getPath()[3];
                }else {
                    return null;
                }
            }else {
                return null;
            }
        }else {
            System.out.println("Selection path length = " + this.getSelectionPath().getPath().length);
            return null;
        }

    }
    /**
     * Element one of any path longer than one is the graph, because the root's children are
     * graphs. A path holding only the root gives null, and any deeper path, even down to a leaf,
     * yields its owning graph.
     */
    public WorkspaceGraph getCurrentWorkspaceGraph() {
        if (this.getSelectionPath() == null) {
            System.out.println("Selection path == null");
            return null;
        } else if (this.getSelectionPath().getPath().length > 0) {
            if (this.getSelectionPath().getPath().length > 1) {
                return (WorkspaceGraph) this.getSelectionPath().getPath()[1];
            } else  {

                return null;
            }
        } else {

            System.out.println("Selection path length = " + this.getSelectionPath().getPath().length);
            return null;

        }
    }

    public WorkspaceTree() {
        super();
        setCellRenderer(new WorkspaceTreeCellRenderer());
        validate();
    }

    public void setFrame(final SwingFrame frame) {
        this.setModel(new WorkspaceTreeModel(frame));
        final SwingPopupMenu popupMenu = frame.getMenuSystem().popupMenu;
        // Both press and release are checked because platforms differ on which of the two reports
        // isPopupTrigger.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    // A click on empty space yields a null path here.
                    TreePath treePath = WorkspaceTree.this.getPathForLocation(evt.getX(), evt.getY());
                    WorkspaceTree.this.setSelectionPath(treePath);
                    popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    TreePath treePath = WorkspaceTree.this.getPathForLocation(evt.getX(), evt.getY());
                    WorkspaceTree.this.setSelectionPath(treePath);
                    popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        });
        // The listener goes on the model installed above, so this call must follow setModel.
        this.getModel().addTreeModelListener(this);
        this.addTreeSelectionListener(this);
        this.setShowsRootHandles(true);
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.validate();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
    }

    @Override
    public void treeNodesChanged(TreeModelEvent event) {
        this.validate();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent event) {
        this.validate();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent event) {
        this.validate();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent event) {
        this.validate();
    }
}
