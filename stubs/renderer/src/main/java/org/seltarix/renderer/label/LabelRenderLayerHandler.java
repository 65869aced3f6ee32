// Stand-in for the OpenGL renderer (no registry serves it): saves and loads a label render layer's values.
package org.seltarix.renderer.label;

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
 * Writes the label background alphas by node index.
 */
public class LabelRenderLayerHandler implements DataHandler<LabelRenderLayer> {
	public static final String SERVICE_NAME = LabelRenderLayerHandler.class.getName();
	public static final String BACKGROUND_ALPHA = "nodeBackgroundAlpha";

	@Override
	public LabelRenderLayer loadData(InputStream in) {
		LabelRenderLayer result = new LabelRenderLayer();
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			String line = input.readLine();
			while (line != null) {
				if (IndexedArrayHandler.equals(line, BACKGROUND_ALPHA)) {
					IndexedArrayHandler.load(result.nodeBackgroundAlpha, input);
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
	public void saveData(OutputStream out, LabelRenderLayer data) {
		PrintWriter printer = new PrintWriter(out);
		IndexedArrayHandler.save(data.nodeBackgroundAlpha, BACKGROUND_ALPHA, printer);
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
