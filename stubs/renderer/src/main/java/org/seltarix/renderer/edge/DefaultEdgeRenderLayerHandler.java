// Stand-in for the OpenGL renderer (no registry serves it): saves and loads an edge render layer's values.
package org.seltarix.renderer.edge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.seltarix.renderer.LayerHandler;
import org.syritro.defaultbundle.IndexedIntegerArray;
import org.syritro.defaultbundle.IndexedMultiFloatArray;

/**
 * Writes the per-edge arrays by edge index, the styles as a block "edgeStyle count" followed by one
 * value per line.
 */
public class DefaultEdgeRenderLayerHandler extends LayerHandler<DefaultEdgeRenderLayer> {
	public static final String SERVICE_NAME = DefaultEdgeRenderLayerHandler.class.getName();
	public static final String COLOR = "color";
	public static final String WIDTH = "width";
	public static final String CONTROL_POINT = "controlPoint";
	public static final String EDGE_STYLE = "edgeStyle";

	@Override
	protected DefaultEdgeRenderLayer newLayer() {
		return new DefaultEdgeRenderLayer();
	}

	@Override
	protected Map<String, IndexedMultiFloatArray> arrays(DefaultEdgeRenderLayer layer) {
		Map<String, IndexedMultiFloatArray> arrays = new LinkedHashMap<String, IndexedMultiFloatArray>();
		arrays.put(COLOR, layer.color);
		arrays.put(WIDTH, layer.width);
		arrays.put(CONTROL_POINT, layer.controlPoint);
		return arrays;
	}

	@Override
	protected boolean load(DefaultEdgeRenderLayer layer, String line, BufferedReader input) throws IOException {
		if (!line.startsWith(EDGE_STYLE + "\t")) {
			return false;
		}
		int count = Integer.parseInt(line.substring(EDGE_STYLE.length() + 1).trim());
		layer.edgeStyle = new IndexedIntegerArray(count);
		for (int i = 0; i < count; i++) {
			layer.edgeStyle.set(i, Integer.parseInt(input.readLine().trim()));
		}
		return true;
	}

	@Override
	protected void save(DefaultEdgeRenderLayer layer, PrintWriter printer) {
		printer.println(EDGE_STYLE + "\t" + layer.edgeStyle.size());
		for (int i = 0; i < layer.edgeStyle.size(); i++) {
			printer.println(layer.edgeStyle.get(i));
		}
	}
}
