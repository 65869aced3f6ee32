// Stand-in for the OpenGL renderer (no registry serves it): stores per-node appearance, draws nothing itself.
package org.seltarix.renderer.node;

import org.seltarix.renderer.RenderUtils;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.defaultbundle.OIDNodeIndex;

/**
 * Per-node appearance by node index: fill colour and alpha (0..1), width and height (pixels),
 * shape (Shape.oglShapeIndex), and the border ("highlight"): on/off, size, colour, shape. The graph
 * view paints from these values.
 */
public class DefaultNodeRenderLayer extends DefaultNodeRenderData {

	static final float[] COLOR_DEFAULT = { 0.6f, 0.6f, 0.9f, 1f };
	static final float[] HIGHLIGHT_COLOR_DEFAULT = { 0f, 0f, 0f };
	static final float[] SIZE_DEFAULT = { 10f, 10f, 1f };
	static final float[] SHAPE_DEFAULT = { Shape.ELLIPSE.oglShapeIndex, Shape.ELLIPSE.oglShapeIndex, 0f };

	/** r, g, b, alpha */
	IndexedMultiFloatArray color = RenderUtils.unbound(COLOR_DEFAULT);
	/** r, g, b of the border */
	IndexedMultiFloatArray highlightColor = RenderUtils.unbound(HIGHLIGHT_COLOR_DEFAULT);
	/** width, height, highlight size */
	IndexedMultiFloatArray size = RenderUtils.unbound(SIZE_DEFAULT);
	/** shape, highlight shape, highlighted (1 or 0) */
	IndexedMultiFloatArray shape = RenderUtils.unbound(SHAPE_DEFAULT);

	public DefaultNodeRenderLayer() {
	}

	@Override
	protected void bindNodeIndex(OIDNodeIndex nodeIndex) {
		color = RenderUtils.bind(nodeIndex, color, COLOR_DEFAULT);
		highlightColor = RenderUtils.bind(nodeIndex, highlightColor, HIGHLIGHT_COLOR_DEFAULT);
		size = RenderUtils.bind(nodeIndex, size, SIZE_DEFAULT);
		shape = RenderUtils.bind(nodeIndex, shape, SHAPE_DEFAULT);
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

	public void setWidth(int index, int value) {
		size.set(index, (byte) 0, value);
	}

	public void setHeight(int index, int value) {
		size.set(index, (byte) 1, value);
	}

	public void setHighlightSize(int index, int value) {
		size.set(index, (byte) 2, value);
	}

	public void setShape(int index, int value) {
		shape.set(index, (byte) 0, value);
	}

	public void setHighlightShape(int index, int value) {
		shape.set(index, (byte) 1, value);
	}

	public void setHighlighted(int index, boolean value) {
		shape.set(index, (byte) 2, value ? 1f : 0f);
	}

	public void setrColorHighlight(int index, float value) {
		highlightColor.set(index, (byte) 0, value);
	}

	public void setgColorHighlight(int index, float value) {
		highlightColor.set(index, (byte) 1, value);
	}

	public void setbColorHighlight(int index, float value) {
		highlightColor.set(index, (byte) 2, value);
	}

	/**
	 * The fill colour shown: a filter's value where one sets it, else the stored one.
	 */
	public float getrColor(int index) {
		return filtered(RED, index, color.get(index, (byte) 0));
	}

	public float getgColor(int index) {
		return filtered(GREEN, index, color.get(index, (byte) 1));
	}

	public float getbColor(int index) {
		return filtered(BLUE, index, color.get(index, (byte) 2));
	}

	public float getAlpha(int index) {
		return color.get(index, (byte) 3);
	}

	public int getWidth(int index) {
		return (int) size.get(index, (byte) 0);
	}

	public int getHeight(int index) {
		return (int) size.get(index, (byte) 1);
	}

	public int getHighlightSize(int index) {
		return (int) size.get(index, (byte) 2);
	}

	public int getShape(int index) {
		return (int) shape.get(index, (byte) 0);
	}

	public int getHighlightShape(int index) {
		return (int) shape.get(index, (byte) 1);
	}

	public boolean isHighlighted(int index) {
		return shape.get(index, (byte) 2) != 0f;
	}

	public float getrColorHighlight(int index) {
		return highlightColor.get(index, (byte) 0);
	}

	public float getgColorHighlight(int index) {
		return highlightColor.get(index, (byte) 1);
	}

	public float getbColorHighlight(int index) {
		return highlightColor.get(index, (byte) 2);
	}
}
