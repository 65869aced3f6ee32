/*
 * Reads and writes a ProjectionLayout's per-type settings as text lines of the form KEY=value. For
 * each type, saveData writes a TYPE_ID line followed by six axis lines. loadData walks the lines
 * in order, starts a new TypeSettings at each TYPE_ID line and stores the previous one, so the two
 * methods round-trip the typeSettings map.
 */
package org.syritro.layout.projection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class ProjectionLayoutHandler implements DataHandler<ProjectionLayout> {

	public static final String SERVICE_NAME = ProjectionLayoutHandler.class
			.getName();

	public static final String TYPE_ID = "TYPE_ID";
	public static final String ATTRIBUTE_X = "ATTRIBUTE_X";
	public static final String SCALE_X = "SCALE_X";
	public static final String OFFSET_X = "OFFSET_X";
	public static final String ATTRIBUTE_Y = "ATTRIBUTE_Y";
	public static final String SCALE_Y = "SCALE_Y";
	public static final String OFFSET_Y = "OFFSET_Y";
	
	public static final String DELIMITER = "=";

	@Override
	public ProjectionLayout loadData(InputStream inputStream) {
		ProjectionLayout output = new ProjectionLayout();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			String line;
			Integer currentTypeId = null;
			TypeSettings settings = null;

			line = in.readLine();
			while (line != null) {
				// A line such as SCALE_X=1.5 splits into SCALE_X and 1.5; blank lines and keys not
				// matched below are ignored.
				String[] column = line.split(DELIMITER);
				if (column[0].equals(TYPE_ID)) {
					// The previous type's settings are stored only when the next TYPE_ID begins,
					// and the last type is stored after the loop; a TYPE_ID seen twice replaces
					// the earlier map entry.
					if (settings != null && currentTypeId != null) {
						output.typeSettings.put(currentTypeId, settings);
					}
					currentTypeId = Integer.valueOf(column[1]);
					settings = new TypeSettings();
				} else if (column[0].equals(ATTRIBUTE_X)) {
					// Axis lines must follow a TYPE_ID line because they write into the settings
					// object that line created. A repeated key overwrites the earlier value, and a
					// number that does not parse throws NumberFormatException.
					int attribute = Integer.valueOf(column[1]);
					settings.attributeX = attribute;
				} else if (column[0].equals(SCALE_X)) {
					float scale = Float.valueOf(column[1]);
					settings.scaleX = scale;
				} else if (column[0].equals(OFFSET_X)) {
					float offset = Float.valueOf(column[1]);
					settings.offsetX = offset;
				} else if (column[0].equals(ATTRIBUTE_Y)) {
					int attribute = Integer.valueOf(column[1]);
					settings.attributeY = attribute;
				} else if (column[0].equals(SCALE_Y)) {
					float scale = Float.valueOf(column[1]);
					settings.scaleY = scale;
				} else if (column[0].equals(OFFSET_Y)) {
					float offset = Float.valueOf(column[1]);
					settings.offsetY = offset;
				}

				line = in.readLine();
			}

			if (settings != null && currentTypeId != null) {
				output.typeSettings.put(currentTypeId, settings);
			}

			return output;
		} catch (IOException e) {
			// The IOException is rethrown unchecked because loadData declares no checked
			// exceptions.
			throw new RuntimeException("Could not read layout data", e);
		}
	}

	@Override
	public void saveData(OutputStream outputStream, ProjectionLayout graphData) {
		PrintWriter out = new PrintWriter(outputStream);
		
		for (Map.Entry<Integer, TypeSettings> entry : graphData.typeSettings
				.entrySet()) {
			out.println(TYPE_ID + DELIMITER + entry.getKey());
			out.println(ATTRIBUTE_X + DELIMITER + entry.getValue().attributeX);
			out.println(SCALE_X + DELIMITER + entry.getValue().scaleX);
			out.println(OFFSET_X + DELIMITER + entry.getValue().offsetX);
			out.println(ATTRIBUTE_Y + DELIMITER + entry.getValue().attributeY);
			out.println(SCALE_Y + DELIMITER + entry.getValue().scaleY);
			out.println(OFFSET_Y + DELIMITER + entry.getValue().offsetY);
		}
		
		// Flushes without closing, which leaves the stream with the caller.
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
