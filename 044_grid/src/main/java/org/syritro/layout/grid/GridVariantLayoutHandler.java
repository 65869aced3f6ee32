/*
 * Saves and loads a layout's two tunable settings as text lines of the form KEY=value, EDGE_LENGTH
 * and FORCE_SCALE. Everything else in a loaded layout starts with the defaults of a new
 * GridVariantLayout.
 */
package org.syritro.layout.grid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class GridVariantLayoutHandler implements DataHandler<GridVariantLayout> {

	public static final String	SERVICE_NAME	= GridVariantLayoutHandler.class.getName();

	public static final String	DELIMITER	= "=";

	public static final String	EDGE_LENGTH	= "EDGE_LENGTH";
	public static final String	FORCE_SCALE	= "FORCE_SCALE";

	@Override
	public GridVariantLayout loadData(InputStream inputStream) {
		GridVariantLayout output = new GridVariantLayout();

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			line = in.readLine();
			while (line != null) {
				String[] column = line.split(DELIMITER);
				if (column[0].equals(EDGE_LENGTH)) {
					output.defaultEdgeLength = Float.valueOf(column[1]);
				} else if (column[0].equals(FORCE_SCALE)) {
					output.forceScale = Float.valueOf(column[1]);
				}
				line = in.readLine();
			}
			return output;
		} catch (IOException e) {
			throw new RuntimeException("Could not read layout data", e);
		}
	}

	@Override
	public void saveData(OutputStream outputStream, GridVariantLayout graphData) {
		PrintWriter out = new PrintWriter(outputStream);

		out.println(EDGE_LENGTH + DELIMITER + graphData.defaultEdgeLength);
		out.println(FORCE_SCALE + DELIMITER + graphData.forceScale);
		out.flush();
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
