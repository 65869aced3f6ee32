// Stand-in for the OpenGL renderer (no registry serves it): saves and loads an edge render layer's values.
package org.seltarix.renderer.edge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.defaultbundle.IndexedArrayHandler;
import org.syritro.defaultbundle.IndexedIntegerArray;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Writes the per-edge arrays by edge index, the styles as a block "edgeStyle count" followed by one
 * value per line.
 */
public class DefaultEdgeRenderLayerHandler implements DataHandler<DefaultEdgeRenderLayer> {
	public static final String SERVICE_NAME = DefaultEdgeRenderLayerHandler.class.getName();
	public static final String COLOR = "color";
	public static final String WIDTH = "width";
	public static final String CONTROL_POINT = "controlPoint";
	public static final String EDGE_STYLE = "edgeStyle";

	@Override
	public DefaultEdgeRenderLayer loadData(InputStream in) {
		DefaultEdgeRenderLayer result = new DefaultEdgeRenderLayer();
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			String line = input.readLine();
			while (line != null) {
				if (line.startsWith(EDGE_STYLE + "\t")) {
					int count = Integer.parseInt(line.substring(EDGE_STYLE.length() + 1).trim());
					result.edgeStyle = new IndexedIntegerArray(count);
					for (int i = 0; i < count; i++) {
						result.edgeStyle.set(i, Integer.parseInt(input.readLine().trim()));
					}
				} else if (IndexedArrayHandler.equals(line, COLOR)) {
					IndexedArrayHandler.load(result.color, input);
				} else if (IndexedArrayHandler.equals(line, WIDTH)) {
					IndexedArrayHandler.load(result.width, input);
				} else if (IndexedArrayHandler.equals(line, CONTROL_POINT)) {
					IndexedArrayHandler.load(result.controlPoint, input);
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
	public void saveData(OutputStream out, DefaultEdgeRenderLayer data) {
		PrintWriter printer = new PrintWriter(out);
		IndexedArrayHandler.save(data.color, COLOR, printer);
		IndexedArrayHandler.save(data.width, WIDTH, printer);
		IndexedArrayHandler.save(data.controlPoint, CONTROL_POINT, printer);
		printer.println(EDGE_STYLE + "\t" + data.edgeStyle.size());
		for (int i = 0; i < data.edgeStyle.size(); i++) {
			printer.println(data.edgeStyle.get(i));
		}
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
