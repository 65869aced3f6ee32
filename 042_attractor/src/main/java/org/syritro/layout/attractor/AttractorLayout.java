/*
 * Moves the children of chosen subsets so they gather around their parent node during a dynamic
 * layout run. Settings for each subset are kept in a map keyed by subset oid, which the panels and
 * the data handler read and write. Positions and forces go through the DynamicLayoutController
 * that addParent picks up. The calls must come in order: addParent, then prepareForStart to
 * collect the subset oids, then performLayout on each step.
 */
package org.syritro.layout.attractor;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;
import org.syritro.workspace.WorkspaceGraph;

public class AttractorLayout implements DynamicLayout, GraphObserver, ChildObject,
        WorkspaceGraphBoundObject {

    /**
     * Settings for each subset oid; a missing entry means the subset was never activated, and it
     * counts as inactive.
     */
    protected Map<Long, SubsetSettings> activeNodes;
    private WorkspaceGraph graph;
    private DynamicLayoutController controller;
    public boolean stop = true;
    Set<Long> parents;
    DataDependencyCollection dataDependencyCollection;


    public AttractorLayout() {
        activeNodes = new HashMap<Long, SubsetSettings>();
    }

    public boolean isActive(long oid) {
        SubsetSettings settings = getSettings(oid);
        if (settings != null) {
            return settings.isActive;
        }
        return false;
    }

    public SubsetSettings getSettings(long oid) {
        return activeNodes.get(oid);
    }

    /**
     * With assertions enabled, only an oid that already has settings may be replaced; setActive is
     * the way to add one.
     */
    public void setSettings(long oid, SubsetSettings settings) {
        assert activeNodes.containsKey(oid);
        activeNodes.put(oid, settings);
    }

    public void setActive(long oid, boolean active) {
        SubsetSettings settings = activeNodes.get(oid);
        // new Settings will be added
        if (settings == null) {
            // Needs the workspace graph from setWorkspaceGraph; a subset without children gets
            // size 0.
            Set<Long> children = graph.getGraphHierarchy().getChildren(oid);
            long size = 0;
            if (children != null) {
                size = children.size();
            }
            settings = new SubsetSettings(size, true);
            activeNodes.put(oid, settings);
        }
        settings.setActive(active);
    }

    public void performLayout() {
        // parents stays null until prepareForStart has run.
        for (long parent : parents) {
            SubsetSettings settings = activeNodes.get(parent);
            if (settings != null && settings.isActive()) {
                Set<Long> children = controller.getWorkspaceGraph().getGraphHierarchy().getChildren(
                        parent);

                int index = controller.getGraphIndex().getNodeIndex().getIndex(parent);
                float parentX = controller.getX(index);
                float parentY = controller.getY(index);

                // Mean offset from the children to the parent. For example, a parent at x=0 with
                // children at 10 and 30 gives (-10 + -30) / 2 = -20, so every child is pushed by
                // -20 and the group's centre moves onto the parent.
                float diffX = 0;
                float diffY = 0;
                Collection<Long> nodes = controller.getWorkspaceGraph().getGraphHierarchy().getNodes(
                        parent);

                // Half of the allowed extent, because the band is measured from the parent outward
                // in both directions.
                float maxXDist = settings.getMaxWidth() / 2;
                float maxYDist = settings.getMaxHeight() / 2;

                for (long child : nodes) {
                    int childIndex = controller.getGraphIndex().getNodeIndex().getIndex(child);
                    diffX += parentX - controller.getX(childIndex);
                    diffY += parentY - controller.getY(childIndex);
                }

                diffX /= (float) nodes.size();
                diffY /= (float) nodes.size();

                for (long child : nodes) {
                    int childIndex = controller.getGraphIndex().getNodeIndex().getIndex(child);
                    controller.applyForce(childIndex, diffX, diffY);

                    // Border Repellent
                    float distX = controller.getX(childIndex) - parentX;
                    float distY = controller.getY(childIndex) - parentY;

                    // Distance from the parent on each axis; only the part beyond the half extent
                    // produces a force.
                    float borderForceX = getBorderForce(distX, maxXDist);
                    float borderForceY = getBorderForce(distY, maxYDist);

                    controller.applyForce(childIndex, borderForceX, borderForceY);
                }
            }
        }
    }

    /**
     * Returns a force back toward the parent for the overshoot beyond max, and 0 inside the band.
     * With max 20, dist 30 gives -10, dist -30 gives 10, and dist 15 gives 0.
     */
    private float getBorderForce(float dist, float max) {
        float output = 0;
        if (dist < 0) {
            if (-1 * dist > max) {
                output = -1 * (dist + max);
            }
        } else {
            if (dist > max) {
                output = -1 * (dist - max);
            }
        }
        return output;
    }

    /**
     * Only checks, with assertions enabled, that the notification comes from an ObservableGraph;
     * nothing is changed.
     */
    public void update(Observable observable, Object arg) {
        System.out.println("AttractorThread.update(Observable, Object)");
        assert observable instanceof ObservableGraph : observable.getClass().getName();
        boolean isEvent = arg instanceof ObservableGraphEvent;

    }

    public void addParent(String parent) {
        // Only a DynamicLayoutController is kept; any other data under that name leaves the
        // current controller unchanged.
        Data data = graph.getDataCollection().getData(parent);

        if (data instanceof DynamicLayoutController) {
            controller = (DynamicLayoutController) data;
        }

    }

    public void prepareForStart() {
        // Starts a fresh set on each call, so subsets created after this call are not laid out
        // until it runs again.
        parents = new HashSet<Long>();
        for (long oid : controller.getWorkspaceGraph().getGraphHierarchy().findSubsets()) {
            parents.add(oid);
        }

    }

    public Component getComponent() {
        return new AttractorLayoutPanel(this);
    }

    public void deleteParent(String parent, Data parentData) {

    }

    public void setWorkspaceGraph(WorkspaceGraph graph) {
        this.graph = graph;

    }

    public WorkspaceGraph getWorkspaceGraph() {
        return graph;
    }

    public void setObservableGraph(ObservableGraph graph) {

    }

    public ObservableGraph getObservableGraph() {
        return graph.getObservableGraph();
    }

    public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
        dataDependencyCollection = dependencyCollection;

    }

    public DataDependencyCollection getDependencyCollection() {
        return dataDependencyCollection;
    }

}
