/*
 * A Swing graph view that shows a stored table of the workspace graph, driven by a
 * SerialDataViewParameters object. The panel is built lazily by getComponent from this view and
 * its parameters, and selection queries are passed on to that panel. The view tracks a graph
 * hierarchy only by storing it, and its Observer update does nothing.
 */
package org.syritro.gui.swing.serialdataview;

import java.awt.Component;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.Data;
import org.syritro.gui.swing.defaultbundle.DefaultSelectionGraphView;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.workspace.WorkspaceGraph;

/**
 * 
 * UI for viewing and manipulating StoredTable objects in the context of a
 * WorkspaceGraph.
 * 
 */
public class SerialDataView extends DefaultSelectionGraphView
    implements Data, GraphView, Observer, ObservableGraphBoundObject, HierarchyBoundObject {

	/**
	 * Loaded once when the class is loaded, through the bundle's resources, so Activator.start
	 * must have run by then or getBundleContext returns null.
	 */
	private static ImageIcon icon = new ImageIcon(Activator.getBundleContext().getBundle().getResource("images/table.png"));
	SerialDataViewPanel panel;
	SerialDataViewParameters parameters;
	GraphHierarchy graphHierarchy;

	public Icon getIcon() {
		return icon;
	}

	/**
	 * The factory passes its own parameters object here, so every view made by one factory shares
	 * the same parameters.
	 */
	public SerialDataView(SerialDataViewParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Leaves parameters null; getComponent then hands null to the panel.
	 */
	public SerialDataView() {
	}

	public String getPanelName() {
		// Relies on setWorkspaceGraph having run; the assert is only checked when assertions are
		// enabled.
		assert workspaceGraph != null;
		return workspaceGraph.toString();
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	public Component getComponent() {
		// Built once on first call and reused, so later calls return the same panel.
		if (panel == null) {
			panel = new SerialDataViewPanel(this, parameters);
		}
		return panel;
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		super.setWorkspaceGraph(workspaceGraph);
	}

	public void close() {
	}

	public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
		this.graphHierarchy = graphHierarchy;

	}

	public GraphHierarchy getGraphHierarchy() {
		return this.graphHierarchy;
	}

	@Override
	public void update(Observable observable, Object argument) {
	}

	public ObservableObjects getSelectedObjects() {
		// Requires getComponent to have been called first, since panel is null until then.
		return panel.getSelectedObjects();
	}

	/**
	 * @return the parameters
	 */
	public SerialDataViewParameters getParameters() {
		return parameters;
	}

}
