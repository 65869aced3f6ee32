/*
 * Reads and writes an UnweightedAPSPOIDMap as one tab-separated text line that holds an edges
 * direction and a number. loadData reads only the first line of the stream, parses its second
 * column as a long and chooses the direction by comparing the first column with each
 * EdgesDirection constant's string form. saveData prints the direction and the originSubset field
 * on one line.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.EdgesDirection;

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

public class UnweightedAPSPOIDMapHandler implements
		DataHandler<UnweightedAPSPOIDMap> {

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

	@Override
	public UnweightedAPSPOIDMap loadData(final InputStream inputStream)
			throws IOException {
		UnweightedAPSPOIDMap output = null;
		final BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = null;

		// the first line holds the edges direction and the origin oid
		line = in.readLine();
		final String[] column = line.split("\t");
		// The line needs at least two tab-separated columns, and the second must parse as a long;
		// for example "Outgoing\t42" yields oid 42 with direction Outgoing.
		final long oid = Long.valueOf(column[1]);

		// A first column matching none of the three directions leaves output null, so the caller
		// receives null rather than an exception.
		if (column[0].equals(EdgesDirection.Any.toString())) {
			output = new UnweightedAPSPOIDMap(oid, EdgesDirection.Any);
		} else if (column[0].equals(EdgesDirection.Ingoing.toString())) {
			output = new UnweightedAPSPOIDMap(oid, EdgesDirection.Ingoing);
		} else if (column[0].equals(EdgesDirection.Outgoing.toString())) {
			output = new UnweightedAPSPOIDMap(oid, EdgesDirection.Outgoing);
		}

		return output;

	}

	@Override
	public void saveData(final OutputStream outputStream,
			final UnweightedAPSPOIDMap data) {
		final PrintWriter out = new PrintWriter(outputStream);
		// flush is called without close, so the stream stays open for the caller to manage.
		out.println(data.edgesDirection + "\t" + data.originSubset);
		out.flush();
	}

}
