/*
 * Runs a GRIP layout on the current workspace graph as a menu action. The workspace supplies the
 * graph through setWorkspaceGraph and the active view through setCurrentGraphView.
 * setCurrentGraphView also switches the action on only when the view's graph holds at least one
 * Layout. actionPerformed then builds a fresh GRIPLayout, picks the layout data and the selected
 * nodes, and hands them to it.
 */
package org.syritro.layout.grip;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Vector;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.layout.Layout;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

public class GRIPAction extends AbstractWorkspaceAction 
                        implements StaticLayoutAction, SwingFrameBoundObject, GraphViewAwareComponent {

    public WorkspaceGraph graph = null;
    public GraphView graphView = null;
    public SwingFrame frame;
    
    public GRIPAction() {
        super("GRIP");
        // Starts disabled until setCurrentGraphView finds a view whose graph has Layout data.
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        if (graph != null)  {
            GRIPLayout gripLayout = new GRIPLayout(false);
            Layout layout = null;
            Map<String, Layout> layouts = graph.getDataCollection().getData(Layout.class);
            
            // A layout is passed only when exactly one is stored; with zero or several, layout
            // stays null and GRIPLayout receives null.
            if (layouts.size() == 1) layout = layouts.values().iterator().next();
            
            Vector<Long> nodeSelection;
            // A missing view, or one that cannot report a selection, yields an empty node vector
            // rather than null.
            if (graphView == null || !(graphView instanceof ObjectsSelectorView)) {
                nodeSelection = new Vector<Long>();
            } else {
                nodeSelection = ((ObjectsSelectorView) graphView).getSelectedObjects().nodeVector();
            }
            
            gripLayout.layout(graph.getObservableGraph(), layout ,nodeSelection, null);
        }
    }

    public void setWorkspaceGraph(WorkspaceGraph g) {
        graph = g;
    }

    public void setSwingFrame(SwingFrame swingFrame) {
        assert swingFrame != null;
        frame = swingFrame;
    }
    public SwingFrame getSwingFrame() {
        return frame;
    }
    
    public void setCurrentGraphView(GraphView newGraphView) {
        graphView = newGraphView;
        if(newGraphView != null) {
            // Enablement checks the view's own graph, not the field set by setWorkspaceGraph,
            // which actionPerformed uses, so the two can differ.
            WorkspaceGraph wg = graphView.getWorkspaceGraph();
            if(wg.getDataCollection().getData(Layout.class).size() > 0) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }
    
}
