/*
 * Runs a layout chosen by the first whitespace-separated word of the action command. isEnabled is
 * worked out on each call from the graph given to setWorkspaceGraph and is true only when that
 * graph holds Layout data.
 */
package org.syritro.layout.grip;

import java.awt.event.ActionEvent;

import org.syritro.layout.Layout;
import org.syritro.layout.PolyominoPacker;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

public class LayoutCommandLine extends AbstractWorkspaceAction implements WorkspaceAction{

    public WorkspaceGraph currentGraph;
    
    public LayoutCommandLine() {
        super("GRIP Layout");
    }
    
    public boolean isEnabled() {
        if(currentGraph != null) {
            WorkspaceGraph wg = currentGraph;
            if(wg.getDataCollection().getData(Layout.class).size() > 0) {
                return true;
            }
        }
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        
        // String.valueOf turns a null command into the text "null", so split still yields a first
        // part, which matches neither branch.
        String args = String.valueOf(e.getActionCommand());
        String[] parts = args.split("\\s+");
        // Layout is fetched by the key "Layout" here, whereas GRIPAction takes the single value
        // stored under the Layout class.
        Layout layout = (Layout) currentGraph.getDataCollection().getData("Layout");
        GRIPLayout gripLayout = new GRIPLayout(false);
        
        // Only "GRIP" and "Polyomino" act; any other first word is ignored, and GRIP runs with no
        // node selection.
        if (parts[0].equals("GRIP"))
            gripLayout.layout(currentGraph.getObservableGraph(), layout,null, null);
        else if (parts[0].equals("Polyomino"))
            PolyominoPacker.packPanel(layout, gripLayout, false, false, null, new Object[0]);
    }


    public void setWorkspaceGraph(WorkspaceGraph g) {
        currentGraph = g;
    }

}
