// Stand-in for the OpenGL renderer (no registry serves it): saves and loads a node render layer's values.
package org.seltarix.renderer.node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.defaultbundle.IndexedArrayHandler;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Writes the per-node arrays by node index (the GraphIndex keeps the order); a loaded layer keeps
 * them when it is bound to an index of the same size.
 */
public class DefaultNodeRenderLayerHandler implements DataHandler<DefaultNodeRenderLayer> {
	public static final String SERVICE_NAME = DefaultNodeRenderLayerHandler.class.getName();
	public static final String COLOR = "color";
	public static final String HIGHLIGHT_COLOR = "highlightColor";
	public static final String SIZE = "size";
	public static final String SHAPE = "shape";

	@Override
	public DefaultNodeRenderLayer loadData(InputStream in) {
		DefaultNodeRenderLayer result = new DefaultNodeRenderLayer();
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			String line = input.readLine();
			while (line != null) {
				if (IndexedArrayHandler.equals(line, COLOR)) {
					IndexedArrayHandler.load(result.color, input);
				} else if (IndexedArrayHandler.equals(line, HIGHLIGHT_COLOR)) {
					IndexedArrayHandler.load(result.highlightColor, input);
				} else if (IndexedArrayHandler.equals(line, SIZE)) {
					IndexedArrayHandler.load(result.size, input);
				} else if (IndexedArrayHandler.equals(line, SHAPE)) {
					IndexedArrayHandler.load(result.shape, input);
				}
				line = input.readLine();
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void saveData(OutputStream out, DefaultNodeRenderLayer data) {
		PrintWriter printer = new PrintWriter(out);
		IndexedArrayHandler.save(data.color, COLOR, printer);
		IndexedArrayHandler.save(data.highlightColor, HIGHLIGHT_COLOR, printer);
		IndexedArrayHandler.save(data.size, SIZE, printer);
		IndexedArrayHandler.save(data.shape, SHAPE, printer);
		printer.flush();
	}

	@Override
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
