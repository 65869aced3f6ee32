/*
 * Turns workspace tree nodes into label text. The root reads "Workspace", category nodes show
 * their name, and item nodes query the graph behind them for a name plus greyed HTML details. Data
 * keys and other values keep the text the default renderer gave them. The default renderer runs
 * first so selection colours, icon and fallback text are set before any text is replaced.
 */
package org.syritro.gui.swing.defaultbundle.views.workspacetree;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.syritro.workspace.WorkspaceService;

public class WorkspaceTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree,value, sel, expanded, leaf, row, hasFocus);
        if(value instanceof WorkspaceService){
            setText("Workspace");
        } else if(value instanceof WorkspaceTreeModel.ID){
            WorkspaceTreeModel.ID id = (WorkspaceTreeModel.ID) value;
            try{
                if (id.name == WorkspaceTreeModel.ATTRIBUTE) {
                    Attribute attribute = id.graph.getObservableGraph().getAttribute(id.id);
                    setText("<html><body>" + attribute.getName() + " <font color=\"#A9A9A9\">" + attribute.getDataType() + " " + attribute.getKind() + "</font></body></html>");
                } else if (id.name == WorkspaceTreeModel.NODE) {

                    // A node type named Person with 40 objects renders as "Person [40]", with the
                    // count in grey.
                    setText("<html><body>" +
                            id.graph.getObservableGraph().getType(id.id).getName() +
                            " <font color=\"#A9A9A9\">[" +
                            id.graph.getObservableGraph().countType(id.id) +
                            "]</font></body></html>");
                } else if (id.name == WorkspaceTreeModel.EDGE) {
                    // Edge rows build their grey suffix from three optional parts. For example, a
                    // directed, indexed, unrestricted type named knows with 12 objects renders as
                    // "knows Directed Indexed [12]".
                    Type type = id.graph.getObservableGraph().getType(id.id);
                    String directed = "";
                    if (type.getIsDirected())
                        directed = "Directed";
                    else
                        directed = "Undirected";

                    String indexed = "";
                    if (type.getAreNeighborsIndexed())
                        indexed = " Indexed";

                    String restricted = "";
                    // Restricted edge types look up both endpoint types, giving a suffix such as "
                    // (Person->City)".
                    if (type.getIsRestricted()) {
                        Type from = id.graph.getObservableGraph().getType(type.getRestrictedFrom());
                        Type to = id.graph.getObservableGraph().getType(type.getRestrictedTo());
                        restricted = " (" + from.getName() + "->" + to.getName() + ")";
                    }

                    setText("<html><body>" +
                            type.getName() +
                            " <font color=\"#A9A9A9\">" +
                            directed +
                            indexed +
                            restricted +
                            " [" +
                            id.graph.getObservableGraph().countType(id.id) +
                            "]</font></body></html>");
                }
            } catch(Exception e){
                // Any failure while querying the graph shows the exception message as the label,
                // so one bad row does not stop the paint.
                setText(e.getMessage());
            }
        }else if(value instanceof WorkspaceTreeModel.SubTree){
            WorkspaceTreeModel.SubTree subTree = (WorkspaceTreeModel.SubTree) value;
            setText(subTree.name);
        }
        return this;
    }
}
