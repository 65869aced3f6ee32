/*
 * Saves and restores the four filter settings of a NodeDegreeOIDMap as KEY=value text lines,
 * leaving out the counts, which the map rebuilds once it gets a graph. loadData scans every line,
 * keeps the last value seen for each known key and ignores unknown keys. saveData writes the same
 * four keys in the matching format.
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

public class NodeDegreeOIDMapHandler
implements DataHandler<NodeDegreeOIDMap> {

	static public final String DELIMITER = "=";
	static final String NODE_TYPE_FILTER = "NODE_TYPE_FILTER";
	static final String NODE_REGEX_ATTRIBUTE = "NODE_REGEX_ATTRIBUTE";
	static final String NODE_REGEX_FILTER = "NODE_REGEX_FILTER";
	static final String EDGE_TYPE_FILTER = "EDGE_TYPE_FILTER";
	static final String EDGE_REGEX_ATTRIBUTE = "EDGE_REGEX_ATTRIBUTE";
	static final String EDGE_REGEX_FILTER = "EDGE_REGEX_FILTER";
	static final String EDGES_DIRECTION = "EDGES_DIRECTION";

	public NodeDegreeOIDMap loadData(InputStream in) {

		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		Integer edgeTypeFilter = null;
		Integer edgeRegexAttribute = null;
		String edgeRegexFilter = null;
		EdgesDirection edgesDirection = null;

		try {
			String line = br.readLine();

			while (line != null) 
			{
				// Splits at the first '=', so the value may itself hold '=': EDGE_REGEX_FILTER=a=b
				// gives the regex a=b.
				int i_delimiter = line.indexOf(DELIMITER);
				String key = line.substring(0, i_delimiter);
				String val = line.substring(i_delimiter + 1, line.length());

				if(key.equals(EDGE_TYPE_FILTER)) 
				{
					// A value that is not an integer makes Integer.valueOf throw
					// NumberFormatException, which is not caught here.
					edgeTypeFilter = Integer.valueOf(val);
				} 
				else if(key.equals(EDGE_REGEX_ATTRIBUTE)) 
				{
					edgeRegexAttribute = Integer.valueOf(val);
				} 
				else if(key.equals(EDGE_REGEX_FILTER)) 
				{
					edgeRegexFilter = val; 
				}
				else if(key.equals(EDGES_DIRECTION)) 
				{
					edgesDirection = EdgesDirection.valueOf(val);
				}

				line = br.readLine();
			}

		} catch (IOException e) {
			throw new RuntimeException("Could not read node degree map settings", e);
		}

		// All four keys are needed; if any one is missing, the others are dropped and an
		// unfiltered map is returned.
		if(edgeTypeFilter == null 
				|| edgeRegexAttribute == null 
				|| edgeRegexFilter == null 
				|| edgesDirection == null ) 
		{
			return new NodeDegreeOIDMap();
		} else {
			return new NodeDegreeOIDMap(edgeTypeFilter, edgeRegexAttribute, edgeRegexFilter, edgesDirection);
		}

	}

	public void saveData(OutputStream out, NodeDegreeOIDMap data) {
		PrintWriter pw = new PrintWriter(out);
		
		pw.println(EDGE_TYPE_FILTER + DELIMITER + data.edgeType);
		pw.println(EDGE_REGEX_ATTRIBUTE + DELIMITER + data.edgeRegexAttribute);
		// A null regex is written as the text null. Loading it back sets all four keys, and with
		// the edge type still invalid, the count still uses every edge.
		pw.println(EDGE_REGEX_FILTER + DELIMITER + data.regex);
		pw.println(EDGES_DIRECTION + DELIMITER + data.edgesDirection);
		
		// Flushes so the text reaches out, but does not close it; the caller keeps the stream.
		pw.flush();

	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
