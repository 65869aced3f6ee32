/*
 * Saves and loads an ExpressionOIDMap as text. The first line holds the expression, and each
 * following line holds a variable name and its OIDMapKey separated by a tab. Loading reads them
 * back in that order, and an IOException prints its trace and yields null. A loaded map has no
 * graph until setWorkspaceGraph is called on it.
 */
package org.syritro.analysis.javaluator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class ExpressionOIDMapHandler implements DataHandler<ExpressionOIDMap> {

	@Override
	public ExpressionOIDMap loadData(InputStream inputStream) {
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String expression = in.readLine();
			ExpressionOIDMap output = new ExpressionOIDMap(expression);
			output.expression = expression;
			for(String line = in.readLine(); line != null; line = in.readLine()) {
				String[] column = line.split("\t");
				// Columns 1 and 2 make up the key; copyOfRange pads with null when a line has
				// fewer columns.
				OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(column, 1, 3));
				output.variables.put(column[0], oidMapKey);
			}
			return output;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void saveData(OutputStream outputStream, ExpressionOIDMap data) {
		PrintWriter out = new PrintWriter(outputStream);
		out.println(data.expression);
		for(Map.Entry<String, OIDMapKey> entry : data.variables.entrySet())
			out.println(entry.getKey() + "\t" + entry.getValue());
		// Flushed but not closed, so the caller keeps ownership of the stream.
		out.flush();
	}

	@Override
	public Version getMinimumVersion() {
		return new Version(1,0,0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
