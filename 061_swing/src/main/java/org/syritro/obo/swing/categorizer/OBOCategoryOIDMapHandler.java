/*
 * Writes an OBOCategoryOIDMap's settings as UTF-8 text and reads them back into a new map. Loading
 * looks at the first tab-separated column of each line. Unknown tags and lines too short for their
 * tag are skipped, and a repeated URL, SOURCE or ATTRIBUTE line overrides the earlier one. Saving
 * writes either SOURCE or ATTRIBUTE, so a reload picks the same kind of ID source.
 */
package org.syritro.obo.swing.categorizer;

import com.sparsity.sparksee.gdb.Attribute;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.ColorPreferencesAdapter;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves the settings of an OBOCategoryOIDMap as tab-separated lines (URL, SOURCE or ATTRIBUTE, and
 * one CATEGORY line per category: name, colour, term IDs); the categories of the nodes are built
 * again once the graph is set.
 */
public class OBOCategoryOIDMapHandler implements DataHandler<OBOCategoryOIDMap> {

	public static final String SERVICE_NAME = OBOCategoryOIDMapHandler.class.getName();

	static final String URL = "URL";
	static final String SOURCE = "SOURCE";
	static final String ATTRIBUTE = "ATTRIBUTE";
	static final String CATEGORY = "CATEGORY";

	@Override
	public OBOCategoryOIDMap loadData(InputStream input) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		String url = null;
		String sourceKey = null;
		int attribute = Attribute.InvalidAttribute;
		List<OBOCategory> categories = new ArrayList<OBOCategory>();
		String line;
		while ((line = in.readLine()) != null) {
			// Every tab starts a new column, so names and IDs hold no tabs; split drops trailing
			// empty columns.
			String[] column = line.split("\t");
			if (column[0].equals(URL) && column.length > 1) {
				url = column[1];
			} else if (column[0].equals(SOURCE) && column.length > 1) {
				sourceKey = column[1];
			} else if (column[0].equals(ATTRIBUTE) && column.length > 1) {
				// A value that is not an integer throws and ends the load.
				attribute = Integer.parseInt(column[1]);
			} else if (column[0].equals(CATEGORY) && column.length > 2) {
				// Column 1 is the name and column 2 the colour text. For a line CATEGORY, Nucleus,
				// colour, A, B (tab-separated), the IDs A and B are added in that order.
				OBOCategory category = new OBOCategory(column[1], ColorPreferencesAdapter.stringToColor(column[2]));
				for (int i = 3; i < column.length; i++) {
					category.getIDs().add(column[i]);
				}
				categories.add(category);
			}
		}
		// The map starts with no node categories; they are built when its graph is set.
		return new OBOCategoryOIDMap(url, categories, sourceKey, attribute);
	}

	@Override
	public void saveData(OutputStream output, OBOCategoryOIDMap data) throws Exception {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
		// Without a URL line, loading leaves the URL null, and categorizing then matches only the
		// listed IDs themselves, not their descendants.
		if (data.getURL() != null) {
			out.println(URL + "\t" + data.getURL());
		}
		if (data.getSourceKey() != null) {
			out.println(SOURCE + "\t" + data.getSourceKey());
		} else {
			out.println(ATTRIBUTE + "\t" + data.getAttribute());
		}
		// Categories are written in scheme order, which decides the category of a node whose terms
		// match several categories.
		for (OBOCategory category : data) {
			StringBuilder line = new StringBuilder(CATEGORY).append('\t').append(category.getName()).append('\t')
					.append(ColorPreferencesAdapter.colorToString(category.getColor()));
			for (String id : category.getIDs()) {
				line.append('\t').append(id);
			}
			out.println(line);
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
