/*
 * Abstract graph view that holds the objects bound to it: a visible index, a graph hierarchy, a
 * data collection, a dependency collection, and the observable graph field inherited from
 * DefaultGraphView. Apart from addParent the members are plain getters and setters; addParent
 * looks a key up in the data collection and keeps the result as the visible index when it is one.
 */
package org.syritro.gui.swing.defaultbundle;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.DependencyCollectionBoundObject;
import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.gui.swing.view.GraphView;

public abstract class VisibleGraphView extends DefaultGraphView implements
		GraphView, ChildObject, ObservableGraphBoundObject,
		DependencyCollectionBoundObject, DataCollectionBoundObject,
		HierarchyBoundObject {
	/**
	 * Stays null until addParent receives the key of a VisibleIndex, so getVisibleIndex can return
	 * null before that.
	 */
	protected VisibleIndex visibleIndex;
	protected GraphHierarchy graphHierarchy;
	protected DataCollection dataCollection;
	protected DataDependencyCollection dataDependencyCollection;

	public VisibleIndex getVisibleIndex() {
		return visibleIndex;
	}

	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}

	public void setGraphHierarchy(GraphHierarchy graphHierarchy) {
		this.graphHierarchy = graphHierarchy;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	public void setDependencyCollection(
			DataDependencyCollection dataDependencyCollection) {
		this.dataDependencyCollection = dataDependencyCollection;
	}

	@Override
	public void setObservableGraph(ObservableGraph observableGraph) {
		this.observableGraph = observableGraph;
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	// Navigator implementation points to the concrete data class
	public void addParent(String key) {
		// dataCollection must be set before this call. Data of any other type is ignored and
		// leaves the current visible index in place.
		Data data = dataCollection.getData(key);
		if (data instanceof VisibleIndex) {
			visibleIndex = (VisibleIndex) data;
			assert(visibleIndex != null);
		}
	}
}
