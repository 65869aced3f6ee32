// Stand-in for the OpenGL graph view (no registry serves it): saves and loads a view's centre and zoom.
package org.seltarix.gui.opengl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.math.Point2D;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * One line "x y zoom"; the Layout and the render layers are data of their own and come back through
 * the view's dependencies.
 */
public class OGLGraphViewHandler implements DataHandler<OGLGraphView> {
	public static final String SERVICE_NAME = OGLGraphViewHandler.class.getName();

	@Override
	public OGLGraphView loadData(InputStream in) {
		OGLGraphView result = new OGLGraphView();
		BufferedReader input = new BufferedReader(new InputStreamReader(in));
		try {
			String line = input.readLine();
			if (line != null && line.trim().length() > 0) {
				String[] values = line.trim().split("\\s+");
				result.setPosition2D(new Point2D(Float.parseFloat(values[0]), Float.parseFloat(values[1])));
				result.setZoom(Float.parseFloat(values[2]));
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void saveData(OutputStream out, OGLGraphView data) {
		PrintWriter printer = new PrintWriter(out);
		printer.println(data.getPosition2D().x() + "\t" + data.getPosition2D().y() + "\t" + data.getZoom());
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
