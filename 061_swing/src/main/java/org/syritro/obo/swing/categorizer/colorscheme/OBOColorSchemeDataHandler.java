/*
 * Stores an OBOColorSchemeGraphData, a map from category name to colour, as UTF-8 lines of name,
 * tab and colour, one per entry. It reads such lines back into a new scheme.
 */
package org.syritro.obo.swing.categorizer.colorscheme;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.ColorPreferencesAdapter;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves the colours of an OBO filter as one tab-separated line per category: name, colour.
 */
public class OBOColorSchemeDataHandler implements DataHandler<OBOColorSchemeGraphData> {

	public static final String SERVICE_NAME = OBOColorSchemeDataHandler.class.getName();

	@Override
	public OBOColorSchemeGraphData loadData(InputStream input) throws Exception {
		OBOColorSchemeGraphData output = new OBOColorSchemeGraphData();
		BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			// The colour follows the last tab, so a name holding tabs stays whole. tab > 0 skips
			// lines with no tab or an empty name. For "Nucleus", tab, colour text, the key is
			// "Nucleus" and the text after the tab is read as its colour.
			int tab = line.lastIndexOf('\t');
			if (tab > 0) {
				output.put(line.substring(0, tab), ColorPreferencesAdapter.stringToColor(line.substring(tab + 1)));
			}
		}
		return output;
	}

	@Override
	public void saveData(OutputStream output, OBOColorSchemeGraphData data) throws Exception {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
		// Lines follow the map's own entry order.
		for (Map.Entry<String, java.awt.Color> entry : data.entrySet()) {
			out.println(entry.getKey() + "\t" + ColorPreferencesAdapter.colorToString(entry.getValue()));
		}
		// the stream stays with the caller
		out.flush();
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
