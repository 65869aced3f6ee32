/*
 * Reads and writes a BFSCentralityOIDMap as plain text. The first line holds the Type's name
 * string, and each following line holds a node OID and its score separated by a tab. loadData
 * picks the Type from the header, parses the rows into a map and hands them to the map's
 * initializeMap. saveData writes the same layout from the map's key set and get, so its output
 * reloads as the same type with the same scores.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Loads/Saves an BFSCentralityOIDMap
 */
public class BFSCentralityOIDMapHandler implements DataHandler<BFSCentralityOIDMap> {

	@Override
	public BFSCentralityOIDMap loadData(InputStream inputStream) {
		BFSCentralityOIDMap output = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

		String line = null;
		try {
			line = in.readLine();
			Map<Long, Double> map = new HashMap<Long, Double>();
			// The header is compared with each Type's name field, which is the string saveData
			// writes.
			if(line.equals(BFSCentralityOIDMap.Type.BFS_DIRECTED.name))
			{
				output = new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.BFS_DIRECTED);
			}
			else if(line.equals(BFSCentralityOIDMap.Type.BFS_UNDIRECTED.name))
			{
				output = new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.BFS_UNDIRECTED);
			}
			else if(line.equals(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_INCOMING.name))
			{
				output = new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_INCOMING);
			}
			else if(line.equals(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_OUTGOING.name))
			{
				output = new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_OUTGOING);
			}
			else if(line.equals(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_UNDIRECTED.name))
			{
				output = new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.CLOSENESS_CENTRALITY_UNDIRECTED);
			}
			else
			{
				// An unrecognized header gives a BFS_DIRECTED map and returns at once, so later
				// rows are not read and no scores are loaded.
				output = new BFSCentralityOIDMap(BFSCentralityOIDMap.Type.BFS_DIRECTED);
				return output;

			}
			line = in.readLine();

			while(line != null)
			{
				// Each row is an OID and then a score, split on a tab: "42\t3.0" gives 42 -> 3.0.
				// A row without a tab or with non-numeric text throws out of loadData, since only
				// IOException is caught.
				String[] column = line.split("\t");
				Long oid = Long.valueOf(column[0]);
				Double count = Double.valueOf(column[1]);
				map.put(oid, count);
				line = in.readLine();
			}
			
			// Rows are installed only when at least one was read. With none, the map's table stays
			// null, so setObservableGraph later computes scores from the graph instead.
			if(map.size() > 0)
			{
				output.initializeMap(map);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure returns null rather than a partly loaded map.
			return null;
		}
		return output;
	}

	@Override
	public void saveData(OutputStream outputStream, BFSCentralityOIDMap data) {
		PrintWriter out = new PrintWriter(outputStream);

		out.println(data.type.name);
		for(Long oid: data.getKeySet())
		{
			// Every key comes from the key set, so get returns the stored score rather than its
			// 0.0 default.
			out.println(oid+"\t"+data.get(oid));
		}

		// Flushes without closing, so the stream stays open for the caller.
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
