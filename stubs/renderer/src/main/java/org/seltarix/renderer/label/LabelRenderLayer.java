// Stand-in for the OpenGL renderer (no registry serves it): stores per-node label settings, draws nothing itself.
package org.seltarix.renderer.label;

import org.seltarix.renderer.RenderLayer;
import org.seltarix.renderer.RenderUtils;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedMultiFloatArray;

/**
 * Per-node label settings by node index: the alpha (0..1) of the label background.
 */
public class LabelRenderLayer extends RenderLayer {

	static final float[] BACKGROUND_ALPHA_DEFAULT = { 1f };

	IndexedMultiFloatArray nodeBackgroundAlpha = RenderUtils.unbound(BACKGROUND_ALPHA_DEFAULT);

	public LabelRenderLayer() {
	}

	@Override
	protected void bindGraphIndex(GraphIndex graphIndex) {
		nodeBackgroundAlpha = RenderUtils.bind(graphIndex.getNodeIndex(), nodeBackgroundAlpha, BACKGROUND_ALPHA_DEFAULT);
	}

	public void setNodeBackgroundAlpha(int index, float value) {
		nodeBackgroundAlpha.set(index, (byte) 0, value);
	}

	public float getNodeBackgroundAlpha(int index) {
		return nodeBackgroundAlpha.get(index, (byte) 0);
	}
}
