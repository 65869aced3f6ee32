// Stand-in for the OpenGL renderer (no registry serves it): saves and loads a node render layer's values.
package org.seltarix.renderer.node;

import java.util.LinkedHashMap;
import java.util.Map;

import org.seltarix.renderer.LayerHandler;
import org.syritro.defaultbundle.IndexedMultiFloatArray;

/**
 * Writes the per-node arrays by node index (the GraphIndex keeps the order); a loaded layer keeps
 * them when it is bound to an index of the same size.
 */
public class DefaultNodeRenderLayerHandler extends LayerHandler<DefaultNodeRenderLayer> {
	public static final String SERVICE_NAME = DefaultNodeRenderLayerHandler.class.getName();
	public static final String COLOR = "color";
	public static final String HIGHLIGHT_COLOR = "highlightColor";
	public static final String SIZE = "size";
	public static final String SHAPE = "shape";

	@Override
	protected DefaultNodeRenderLayer newLayer() {
		return new DefaultNodeRenderLayer();
	}

	@Override
	protected Map<String, IndexedMultiFloatArray> arrays(DefaultNodeRenderLayer layer) {
		Map<String, IndexedMultiFloatArray> arrays = new LinkedHashMap<String, IndexedMultiFloatArray>();
		arrays.put(COLOR, layer.color);
		arrays.put(HIGHLIGHT_COLOR, layer.highlightColor);
		arrays.put(SIZE, layer.size);
		arrays.put(SHAPE, layer.shape);
		return arrays;
	}
}
