// Stand-in for the OpenGL renderer (no registry serves it): stores per-edge appearance, draws nothing itself.
package org.seltarix.renderer.edge;

import org.seltarix.renderer.RenderLayer;
import org.seltarix.renderer.RenderUtils;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedIntegerArray;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.defaultbundle.OIDEdgeIndex;

/**
 * Per-edge appearance by edge index: colour and alpha (0..1), width (pixels), style
 * (EdgeAppearance.EdgeStyle value) and the x, y, z of the control point of a quadratic edge. The
 * graph view paints from these values; observers hear of width updates.
 */
public class DefaultEdgeRenderLayer extends RenderLayer {

	static final float[] COLOR_DEFAULT = { 0.5f, 0.5f, 0.5f, 1f };
	static final float[] WIDTH_DEFAULT = { 1f };
	static final float[] CONTROL_POINT_DEFAULT = { 0f, 0f, 0f };

	/** r, g, b, alpha */
	IndexedMultiFloatArray color = RenderUtils.unbound(COLOR_DEFAULT);
	IndexedMultiFloatArray width = RenderUtils.unbound(WIDTH_DEFAULT);
	IndexedMultiFloatArray controlPoint = RenderUtils.unbound(CONTROL_POINT_DEFAULT);
	IndexedIntegerArray edgeStyle = new IndexedIntegerArray(0);

	public DefaultEdgeRenderLayer() {
		edgeStyle.setDefaultValue(EdgeAppearance.EdgeStyle.STRAIGHT.getValue());
	}

	@Override
	protected void bindGraphIndex(GraphIndex graphIndex) {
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
}
