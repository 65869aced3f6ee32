package org.syritro.defaultbundle;

import java.io.BufferedReader;
import java.io.IOException;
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
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Saves a graph index as text: a line "nodes" with the count, one node id per line in index
 * order, then a line "edges" with the count and one line per edge holding its id, tail and head.
 * The order matters: per-node data such as layouts is saved by position.
 */
public class GraphIndexHandler implements DataHandler<GraphIndex> {
	public static final String SERVICE_NAME = GraphIndexHandler.class.getName();
	public static final String NODES = "nodes";
	public static final String EDGES = "edges";

	@Override
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	/**
	 * The index gets its graph later, when the data is added to a workspace graph.
	 */
	@Override
	public GraphIndex loadData(InputStream input) throws IOException {
		GraphIndex output = new GraphIndex();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));

		int nodeCount = readCount(reader, NODES);
		List<Long> nodes = new ArrayList<Long>(nodeCount);
		for (int i = 0; i < nodeCount; i++) {
			nodes.add(Long.parseLong(readLine(reader).trim()));
		}
		output.nodeIndex.addObjects(nodes);

		int edgeCount = readCount(reader, EDGES);
		List<Long> edges = new ArrayList<Long>(edgeCount);
		long[] tails = new long[edgeCount];
		long[] heads = new long[edgeCount];
		for (int i = 0; i < edgeCount; i++) {
			String[] columns = readLine(reader).trim().split("\\s+");
			edges.add(Long.parseLong(columns[0]));
			tails[i] = Long.parseLong(columns[1]);
			heads[i] = Long.parseLong(columns[2]);
		}
		output.edgeIndex.addObjects(edges);
		for (int i = 0; i < edgeCount; i++) {
			int index = output.edgeIndex.getIndex(edges.get(i));
			output.tailIndex.set(index, tails[i]);
			output.headIndex.set(index, heads[i]);
		}
		return output;
	}

	private static String readLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		if (line == null) {
			throw new IOException("Unexpected end of graph index");
		}
		return line;
	}

	private static int readCount(BufferedReader reader, String name) throws IOException {
		String[] columns = readLine(reader).trim().split("\\s+");
		if (columns.length != 2 || !columns[0].equals(name)) {
			throw new IOException("Expected " + name + " line in graph index");
		}
		return Integer.parseInt(columns[1]);
	}

	/**
	 * The stream is flushed but not closed.
	 */
	@Override
	public void saveData(OutputStream output, GraphIndex data) {
		PrintWriter printer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
		OIDIndex nodeIndex = data.getNodeIndex();
		printer.println(NODES + "\t" + nodeIndex.size());
		for (int i = 0; i < nodeIndex.size(); i++) {
			printer.println(nodeIndex.getOID(i));
		}
		OIDIndex edgeIndex = data.getEdgeIndex();
		printer.println(EDGES + "\t" + edgeIndex.size());
		for (int i = 0; i < edgeIndex.size(); i++) {
			printer.println(edgeIndex.getOID(i) + "\t" + data.getTailIndex().get(i) + "\t" + data.getHeadIndex().get(i));
		}
		printer.flush();
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
