// Stand-in for the OpenGL renderer (no registry serves it): what the plain layers' handlers share.
package org.seltarix.renderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.syritro.defaultbundle.IndexedArrayHandler;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves a layer's per-object arrays as IndexedArrayHandler blocks, one a header name, and loads
 * each block found back into a fresh layer; lines of no block are skipped.
 */
public abstract class LayerHandler<D extends Data> implements DataHandler<D> {

	protected abstract D newLayer();

	/**
	 * The layer's arrays by block name, in the order they are saved.
	 */
	protected abstract Map<String, IndexedMultiFloatArray> arrays(D layer);

	/**
	 * A block of the layer's own, other than the arrays; true when the line was its header.
	 */
	protected boolean load(D layer, String line, BufferedReader input) throws IOException {
		return false;
	}

	/**
	 * Writes the layer's own blocks after the arrays.
	 */
	protected void save(D layer, PrintWriter printer) {
	}

	@Override
	public D loadData(InputStream in) {
		D result = newLayer();
		Map<String, IndexedMultiFloatArray> arrays = arrays(result);
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			String line = input.readLine();
			while (line != null) {
				if (!load(result, line, input)) {
					for (Map.Entry<String, IndexedMultiFloatArray> array : arrays.entrySet()) {
						if (IndexedArrayHandler.equals(line, array.getKey())) {
							IndexedArrayHandler.load(array.getValue(), input);
							break;
						}
					}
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
	public void saveData(OutputStream out, D data) {
		PrintWriter printer = new PrintWriter(out);
		for (Map.Entry<String, IndexedMultiFloatArray> array : arrays(data).entrySet()) {
			IndexedArrayHandler.save(array.getValue(), array.getKey(), printer);
		}
		save(data, printer);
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
