/*
 * Handles ColorSchemeFilter data for the graph data framework. loadData scans the input as
 * tab-separated lines and reports short lines to standard error. saveData only flushes a writer
 * over the output stream. currentDataHandler describes the colorscheme bundle's
 * ColorSchemeFilterHandler service at version 1.0.0.
 */
package org.syritro.obo.filter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.seltarix.gui.opengl.renderer.filter.colorscheme.ColorSchemeFilter;
import org.seltarix.gui.opengl.renderer.filter.colorscheme.ColorSchemeFilterHandler;
import org.osgi.framework.Version;

public class OBOFilterHandler implements DataHandler<ColorSchemeFilter> {

	public static final String SERVICE_NAME = OBOFilterHandler.class.getName();

	public OBOFilterHandler() {
	}

	@Override
	public ColorSchemeFilter loadData(InputStream inputStream) {
		ColorSchemeFilter output = new ColorSchemeFilter();

		// The reader decodes with the platform default charset, since no charset is given.
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String line = in.readLine();

			while (line != null) {
				// Trailing empty fields are dropped by split, so "a\tb" gives two columns and
				// passes, while "a\t" or an empty line gives one column and is reported.
				String column[] = line.split("\t");

				if (column.length < 2) {
					System.err.println("ColorSchemeFilter " + line);
				}
				line = in.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Null tells the caller that the stream could not be fully read.
			output = null;
		}

		// Runs even after a read error, in which case no filter is returned.
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// On success this is the filter created at the start, because the loop only checks lines.
		return output;
	}

	@Override
	public void saveData(OutputStream outputStream, ColorSchemeFilter graphData) {
		PrintWriter out = new PrintWriter(outputStream);

		out.flush();
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return new BundledService<DataHandler<? extends Data>>(ColorSchemeFilterHandler.SERVICE_NAME, DataHandler.class.getName(), "org.seltarix.gui.opengl.renderer.filter.colorscheme", new Version(1, 0, 0),
				org.seltarix.gui.opengl.renderer.filter.colorscheme.Activator.bundleContext);
	}

}
