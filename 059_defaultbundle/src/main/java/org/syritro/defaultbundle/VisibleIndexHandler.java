package org.syritro.defaultbundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves a visible index as text: the ids of the hidden objects, one per line.
 */
public class VisibleIndexHandler implements DataHandler<VisibleIndex> {
	public static final String SERVICE_NAME = VisibleIndexHandler.class.getName();

	@Override
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	/**
	 * Reads to the end of the stream; blank lines are skipped.
	 */
	@Override
	public VisibleIndex loadData(InputStream input) throws IOException {
		VisibleIndex output = new VisibleIndex();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() > 0) {
				output.hidden.add(Long.parseLong(line.trim()));
			}
		}
		return output;
	}

	/**
	 * The stream is flushed but not closed.
	 */
	@Override
	public void saveData(OutputStream output, VisibleIndex data) {
		PrintWriter printer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
		TreeSet<Long> hidden;
		synchronized (data.hidden) {
			hidden = new TreeSet<Long>(data.hidden);
		}
		for (long oid : hidden) {
			printer.println(oid);
		}
		printer.flush();
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
