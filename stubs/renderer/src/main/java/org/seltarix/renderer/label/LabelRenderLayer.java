// Stand-in for the OpenGL renderer (no registry serves it): stores per-node label settings, draws nothing itself.
package org.seltarix.renderer.label;

import org.seltarix.renderer.RenderUtils;
import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.GraphData;

/**
 * Per-node label settings by node index: the alpha (0..1) of the label background.
 */
public class LabelRenderLayer implements GraphData, ChildObject, DataCollectionBoundObject {

	static final float[] BACKGROUND_ALPHA_DEFAULT = { 1f };

	protected GraphIndex graphIndex;
	protected DataCollection dataCollection;
	protected DataDependencyCollection dependencyCollection;
	protected ObservableGraph observableGraph;

	IndexedMultiFloatArray nodeBackgroundAlpha = RenderUtils.unbound(BACKGROUND_ALPHA_DEFAULT);

	public LabelRenderLayer() {
	}

	@Override
	public void addParent(String key) {
		if (graphIndex == null) {
			GraphIndex found = RenderUtils.findGraphIndex(dataCollection, dependencyCollection, key);
			if (found != null) {
				graphIndex = found;
				nodeBackgroundAlpha = RenderUtils.bind(graphIndex.getNodeIndex(), nodeBackgroundAlpha, BACKGROUND_ALPHA_DEFAULT);
			}
		}
	}

	@Override
	public void deleteParent(String key, Data data) {
	}

	public void setNodeBackgroundAlpha(int index, float value) {
		nodeBackgroundAlpha.set(index, (byte) 0, value);
	}

	public float getNodeBackgroundAlpha(int index) {
		return nodeBackgroundAlpha.get(index, (byte) 0);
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
