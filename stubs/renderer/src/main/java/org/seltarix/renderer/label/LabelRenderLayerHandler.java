// Stand-in for the OpenGL renderer (no registry serves it): saves and loads a label render layer's values.
package org.seltarix.renderer.label;

import java.util.LinkedHashMap;
import java.util.Map;

import org.seltarix.renderer.LayerHandler;
import org.syritro.defaultbundle.IndexedMultiFloatArray;

/**
 * Writes the label background alphas by node index.
 */
public class LabelRenderLayerHandler extends LayerHandler<LabelRenderLayer> {
	public static final String SERVICE_NAME = LabelRenderLayerHandler.class.getName();
	public static final String BACKGROUND_ALPHA = "nodeBackgroundAlpha";

	@Override
	protected LabelRenderLayer newLayer() {
		return new LabelRenderLayer();
	}

	@Override
	protected Map<String, IndexedMultiFloatArray> arrays(LabelRenderLayer layer) {
		Map<String, IndexedMultiFloatArray> arrays = new LinkedHashMap<String, IndexedMultiFloatArray>();
		arrays.put(BACKGROUND_ALPHA, layer.nodeBackgroundAlpha);
		return arrays;
	}
}
