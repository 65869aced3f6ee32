/*
 * Plugs the workspace tree into the view framework and answers selection queries from other views
 * with the selected graph and data. getComponent builds the panel lazily. setSwingFrame calls
 * getComponent, so the tree exists before it receives the frame and its model.
 */
package org.syritro.gui.swing.defaultbundle.views.workspacetree;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.syritro.graph.data.Data;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.DefaultView;
import org.syritro.gui.swing.view.DataSelectorView;
import org.syritro.gui.swing.view.GraphSelector;
import org.syritro.gui.swing.view.View;
import org.syritro.workspace.WorkspaceGraph;

public class WorkspaceTreeView extends DefaultView implements View, DataSelectorView,GraphSelector {

    WorkspaceTreeViewComponent component;

    @Override
    public Icon getIcon() {
        return SwingGUIConstants.WORKSPACE;
    }

    @Override public void setSwingFrame(SwingFrame frame) {
        super.setSwingFrame(frame);
        ((WorkspaceTreeViewComponent)getComponent()).workspaceGraphTree.setFrame(frame);
    }
    
    @Override
    public String getPanelName() {
        return "Workspace";
    }
    
    public void close() {

    }

    @Override
    public Component getComponent() {
        if (component == null) {
            component = new WorkspaceTreeViewComponent(this);
        }
        return component;
    }
    
    
    /**
     * Reads through the field rather than getComponent, so the component must already have been
     * built, as setSwingFrame does.
     */
    public WorkspaceGraph getCurrentWorkspaceGraph() {
        return component.workspaceGraphTree.getCurrentWorkspaceGraph();
    }

    /**
     * The map holds at most one entry: the key selected under Graph Data with its data. It is
     * empty when no graph or no data key is selected.
     */
    @Override
    public Map<String, Data> getSelectedData() {
        Map<String,Data> output = new HashMap<String,Data>();
        WorkspaceGraph graph = getCurrentWorkspaceGraph();
        if(graph!=null) {
            String key = component.workspaceGraphTree.getCurrentGraphDataKey();
            System.out.println("Key: " + key);
            if(key!=null)
                output.put(key,graph.getDataCollection().getData(key));
        } 
        return output;
    }

    /**
     * Yields zero or one graph, taken only from the first selected path.
     */
    @Override
    public List<WorkspaceGraph> getSelectedGraphs() {
        List<WorkspaceGraph> output = new LinkedList<WorkspaceGraph>();
        WorkspaceGraph graph = getCurrentWorkspaceGraph();
        if(graph!=null) {
            output.add(graph);
        }
        return output;
    }

}
