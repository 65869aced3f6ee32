// Stand-in for the OpenGL renderer (no registry serves it): what the plain render layers share.
package org.seltarix.renderer;

import java.util.Observable;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.GraphData;

/**
 * A layer below a graph view: it binds its per-object arrays once, to the first GraphIndex found
 * above a parent.
 */
public abstract class RenderLayer extends Observable implements GraphData, ChildObject, DataCollectionBoundObject {

	protected GraphIndex graphIndex;
	protected DataCollection dataCollection;
	protected DataDependencyCollection dependencyCollection;
	protected ObservableGraph observableGraph;

	/**
	 * Sizes and registers the layer's arrays on the index; called once the index is known.
	 */
	protected abstract void bindGraphIndex(GraphIndex graphIndex);

	@Override
	public void addParent(String key) {
		if (graphIndex == null) {
			GraphIndex found = RenderUtils.findGraphIndex(dataCollection, dependencyCollection, key);
			if (found != null) {
				graphIndex = found;
				bindGraphIndex(graphIndex);
			}
		}
	}

	@Override
	public void deleteParent(String key, Data data) {
	}

	@Override
	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection;
	}

	@Override
	public void setObservableGraph(ObservableGraph observableGraph) {
		this.observableGraph = observableGraph;
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}
}
