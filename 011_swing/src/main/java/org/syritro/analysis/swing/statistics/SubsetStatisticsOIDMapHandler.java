/*
 * Saves and loads SubsetStatisticsOIDMap as plain text with one KEY=VALUE line for the attribute
 * id and one for the statistic type's enum name. Loading rebuilds the map from those two settings
 * alone. Computed values are not stored, so the map recomputes them once a hierarchy and graph are
 * attached.
 */
package org.syritro.analysis.swing.statistics;

import com.sparsity.sparksee.gdb.Attribute;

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

public class SubsetStatisticsOIDMapHandler implements
		DataHandler<SubsetStatisticsOIDMap> {

	public final static String DELIMITER = "=";
	final static String ATTRIBUTE = "ATTRIBUTE";
	final static String STATISTIC_TYPE = "STATISTIC_TYPE";

	@Override
	public SubsetStatisticsOIDMap loadData(InputStream inputStream) {

		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		int attribute = Attribute.InvalidAttribute;
		StatisticType statType = null;
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Splits at the first '='. A line without '=' makes indexOf return -1 and
				// substring throw StringIndexOutOfBoundsException, which is not caught here.
				int index = line.indexOf(DELIMITER);
				String key = line.substring(0, index);
				String value = line.substring(index + 1, line.length());

				// Unknown keys are skipped. A missing key leaves the attribute as InvalidAttribute
				// or the statistic type as null. A non-numeric attribute or an unknown enum name
				// throws.
				if (key.equals(ATTRIBUTE)) {
					attribute = Integer.valueOf(value);
				} else if (key.equals(STATISTIC_TYPE)) {
					statType = StatisticType.valueOf(value);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Could not read subset statistics map", e);
		}

		return new SubsetStatisticsOIDMap(attribute, statType);
	}

	@Override
	public void saveData(OutputStream outputStream,
			SubsetStatisticsOIDMap data) {

		PrintWriter out = new PrintWriter(outputStream);

		// Save the attribute and statistics type
		out.println(ATTRIBUTE + DELIMITER + data.getAttribute());
		out.println(STATISTIC_TYPE + DELIMITER
				+ data.getStatisticType().name());
		// The writer is flushed but not closed, so the output stream stays open for the caller.
		out.flush();
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
