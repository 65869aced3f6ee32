/*
 * Shows a workspace graph as three bar charts, for nodes, edges and subsets, each backed by its
 * own BarChartContainer. setWorkspaceGraph binds the graph to the superclass and to every
 * container, then refreshes the panels. The Swing component is built lazily on the first
 * getComponent call, and panel refreshes are skipped until then. Change notifications from the
 * bound observable graph trigger the same refresh, and the selection reported outward is the
 * selection of the container whose tab is showing.
 */
package org.syritro.gui.swing.barchartview;

import java.awt.Component;
import java.util.List;
import java.util.Observable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.Data;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.defaultbundle.DefaultSelectionGraphView;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class BarChartGraphView extends DefaultSelectionGraphView implements Data,
        ListSelectionListener, GraphView, WorkspaceGraphBoundObject, HierarchyBoundObject, GraphObserver {

    protected BarChartGraphViewComponent component;

    /**
     * Loaded once at class initialization from the bundle, so this class must not be loaded before
     * Activator.start has stored the context.
     */
    private static ImageIcon icon = new ImageIcon(Activator.getBundleContext().getBundle().getResource("images/bar-chart-2x.png"));
    
    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {}

    /**
     * Each container finds its panel through this view's component field, so these work only once
     * getComponent has run.
     */
    protected BarChartContainer nodeBarChartContainer = new BarChartContainer(this, BarChartContainer.Type.NODES);
    protected BarChartContainer edgeBarChartContainer = new BarChartContainer(this, BarChartContainer.Type.EDGES);
    protected BarChartContainer subsetBarChartContainer = new BarChartContainer(this, BarChartContainer.Type.SUBSETS);

    /**
     * For each of the three panels, recomputes values and then drops cached images so the next
     * paint uses them; does nothing before the component exists.
     */
    public void updateContainers() {
        if (component != null) {
            nodeBarChartContainer.getPanel().panel.updateValues();
            nodeBarChartContainer.getPanel().panel.invalidateImages();

            edgeBarChartContainer.getPanel().panel.updateValues();
            edgeBarChartContainer.getPanel().panel.invalidateImages();

            subsetBarChartContainer.getPanel().panel.updateValues();
            subsetBarChartContainer.getPanel().panel.invalidateImages();
        }
    }

    @Override
    public String getPanelName() {
        // Relies on workspaceGraph, which is set only by setWorkspaceGraph.
        return workspaceGraph.toString();
    }

    @Override
    public void setWorkspaceGraph(WorkspaceGraph graph) {
        // The superclass call comes first because it sets the workspaceGraph field that the
        // containers are given below.
        super.setWorkspaceGraph(graph);
        super.setObservableGraph(graph.getObservableGraph());

        assert (workspaceGraph != null);

        nodeBarChartContainer.setWorkspaceGraph(workspaceGraph);
        edgeBarChartContainer.setWorkspaceGraph(workspaceGraph);
        subsetBarChartContainer.setWorkspaceGraph(workspaceGraph);

        updateContainers();
    }

    @Override
    public void close() {
    }

    @Override
    public Component getComponent() {
        // Built on the first call and reused afterwards; building it is what makes the containers'
        // getPanel non-null.
        if (component == null)
            component = new BarChartGraphViewComponent(this);
        return component;
    }

    public void addNodeAttribute(OIDMapKey oidMapKey) {
        nodeBarChartContainer.addHorizontalOIDMapKey(oidMapKey);
    }

    public void setNodeLabel(OIDMapKey oidMapKey) {
        nodeBarChartContainer.setHorizontalLabelKey(oidMapKey);
    }

    public List<OIDMapKey> getNodeAttributes() {
        // Returns the container's own key list, so changes made through it change what is plotted
        // without refreshing the panel.
        return nodeBarChartContainer.visualizationKeys;
    }

    public OIDMapKey getNodeLabel() {
        return nodeBarChartContainer.getHorizontalLabelKey();
    }

    public void addEdgeAttribute(OIDMapKey oidMapKey) {
        edgeBarChartContainer.addHorizontalOIDMapKey(oidMapKey);
    }

    public void setEdgeLabel(OIDMapKey oidMapKey) {
        edgeBarChartContainer.setHorizontalLabelKey(oidMapKey);
    }

    public List<OIDMapKey> getEdgeAttributes() {
        return edgeBarChartContainer.visualizationKeys;
    }

    public OIDMapKey getEdgeLabel() {
        return edgeBarChartContainer.getHorizontalLabelKey();
    }

    public void addSubsetAttribute(OIDMapKey oidMapKey) {
        subsetBarChartContainer.addHorizontalOIDMapKey(oidMapKey);
    }

    public void setSubsetLabel(OIDMapKey oidMapKey) {
        subsetBarChartContainer.setHorizontalLabelKey(oidMapKey);
    }

    public OIDMapKey getSubsetLabel() {
        return subsetBarChartContainer.getHorizontalLabelKey();
    }

    public List<OIDMapKey> getSubsetAttributes() {
        return subsetBarChartContainer.visualizationKeys;
    }

    /**
     * Tab index 0 selects nodes, 1 selects edges and any other index selects subsets. Needs the
     * component to exist; the asserts are checked only when assertions are enabled.
     */
    @Override
    public ObservableObjects getSelectedObjects() {
        if (component.tabbedPane.getSelectedIndex() == 0) {
            assert (nodeBarChartContainer != null);
            assert (nodeBarChartContainer.selection != null);
            return nodeBarChartContainer.selection;
        } else if (component.tabbedPane.getSelectedIndex() == 1) {
            assert (edgeBarChartContainer != null);
            assert (edgeBarChartContainer.selection != null);
            return edgeBarChartContainer.selection;
        } else {
            assert (subsetBarChartContainer != null);
            assert (subsetBarChartContainer.selection != null);
            return subsetBarChartContainer.selection;
        }
    }

    @Override
    public void setSwingFrame(SwingFrame swingFrame) {
        super.setSwingFrame(swingFrame);
    }

    /**
     * Despite the name, refreshes all three panels exactly as updateContainers does.
     */
    public void updateNodes() {
        if (component != null) {
            nodeBarChartContainer.getPanel().panel.updateValues();
            nodeBarChartContainer.getPanel().panel.invalidateImages();

            edgeBarChartContainer.getPanel().panel.updateValues();
            edgeBarChartContainer.getPanel().panel.invalidateImages();

            subsetBarChartContainer.getPanel().panel.updateValues();
            subsetBarChartContainer.getPanel().panel.invalidateImages();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only notifications from the bound observable graph cause a refresh; all other
        // observables are ignored.
        if (o == getObservableGraph()) {
            updateNodes();
        }
    }

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    GraphHierarchy graphHierarchy;
    @Override
    public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
        this.graphHierarchy = graphHierarchy;
    }

    @Override
    public GraphHierarchy getGraphHierarchy() {
        return graphHierarchy;
    }
}
