// Stand-in for the OpenGL renderer (no registry serves it): stores per-edge appearance, draws nothing itself.
package org.seltarix.renderer.edge;

import java.util.Observable;

import org.seltarix.renderer.RenderUtils;
import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedIntegerArray;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.defaultbundle.OIDEdgeIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.GraphData;

/**
 * Per-edge appearance by edge index: colour and alpha (0..1), width (pixels), style
 * (EdgeAppearance.EdgeStyle value) and the x, y, z of the control point of a quadratic edge. The
 * graph view paints from these values; observers hear of width updates.
 */
public class DefaultEdgeRenderLayer extends Observable implements GraphData, ChildObject, DataCollectionBoundObject {

	static final float[] COLOR_DEFAULT = { 0.5f, 0.5f, 0.5f, 1f };
	static final float[] WIDTH_DEFAULT = { 1f };
	static final float[] CONTROL_POINT_DEFAULT = { 0f, 0f, 0f };

	protected GraphIndex graphIndex;
	protected DataCollection dataCollection;
	protected DataDependencyCollection dependencyCollection;
	protected ObservableGraph observableGraph;

	/** r, g, b, alpha */
	IndexedMultiFloatArray color = RenderUtils.unbound(COLOR_DEFAULT);
	IndexedMultiFloatArray width = RenderUtils.unbound(WIDTH_DEFAULT);
	IndexedMultiFloatArray controlPoint = RenderUtils.unbound(CONTROL_POINT_DEFAULT);
	IndexedIntegerArray edgeStyle = new IndexedIntegerArray(0);

	public DefaultEdgeRenderLayer() {
		edgeStyle.setDefaultValue(EdgeAppearance.EdgeStyle.STRAIGHT.getValue());
	}

	@Override
	public void addParent(String key) {
		if (graphIndex == null) {
			GraphIndex found = RenderUtils.findGraphIndex(dataCollection, dependencyCollection, key);
			if (found != null) {
				graphIndex = found;
				OIDEdgeIndex edgeIndex = graphIndex.getEdgeIndex();
				color = RenderUtils.bind(edgeIndex, color, COLOR_DEFAULT);
				width = RenderUtils.bind(edgeIndex, width, WIDTH_DEFAULT);
				controlPoint = RenderUtils.bind(edgeIndex, controlPoint, CONTROL_POINT_DEFAULT);
				if (edgeStyle.size() != edgeIndex.size()) {
					edgeStyle = new IndexedIntegerArray(edgeIndex.size());
				}
				edgeStyle.setDefaultValue(EdgeAppearance.EdgeStyle.STRAIGHT.getValue());
				edgeIndex.addIndexedArray(edgeStyle);
			}
		}
	}

	@Override
	public void deleteParent(String key, Data data) {
	}

	public void setrColor(int index, float value) {
		color.set(index, (byte) 0, value);
	}

	public void setgColor(int index, float value) {
		color.set(index, (byte) 1, value);
	}

	public void setbColor(int index, float value) {
		color.set(index, (byte) 2, value);
	}

	public void setAlpha(int index, float value) {
		color.set(index, (byte) 3, value);
	}

	/**
	 * The width is stored at once; with updateNow false the view hears of it at updateWidths().
	 */
	public void setWidth(int index, int value, boolean updateNow) {
		width.set(index, (byte) 0, value);
		if (updateNow)
			updateWidths();
	}

	public void updateWidths() {
		setChanged();
		notifyObservers();
	}

	public IndexedMultiFloatArray getControlPoint() {
		return controlPoint;
	}

	public IndexedIntegerArray getEdgeStyle() {
		return edgeStyle;
	}

	public float getrColor(int index) {
		return color.get(index, (byte) 0);
	}

	public float getgColor(int index) {
		return color.get(index, (byte) 1);
	}

	public float getbColor(int index) {
		return color.get(index, (byte) 2);
	}

	public float getAlpha(int index) {
		return color.get(index, (byte) 3);
	}

	public int getWidth(int index) {
		return (int) width.get(index, (byte) 0);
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
