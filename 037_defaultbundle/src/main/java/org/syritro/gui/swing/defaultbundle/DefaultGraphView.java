/*
 * Abstract base for graph views that holds the WorkspaceGraph and the ObservableGraph a view is
 * bound to, with plain getters and setters. The two fields are set separately, and nothing here
 * keeps them consistent with each other.
 */
package org.syritro.gui.swing.defaultbundle;

import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.workspace.WorkspaceGraph;

public abstract class DefaultGraphView extends DefaultView implements GraphView, ObservableGraphBoundObject {
	
	protected WorkspaceGraph workspaceGraph;
	
	protected ObservableGraph observableGraph;
	
	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;
	}

	public void setObservableGraph(ObservableGraph graph) {
		this.observableGraph = graph;
	}

	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}
}
