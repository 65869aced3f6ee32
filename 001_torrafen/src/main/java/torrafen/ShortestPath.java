/*
 * Finds a shortest path between two integer-identified nodes of a JUNG graph with Dijkstra's
 * algorithm and writes the node sequence and its length to a file. main parses options with
 * CLIInput and builds the graph and its name maps with JungGraphParser. It picks a weighted search
 * when the parser supplies a weight map and an unweighted one otherwise. It resolves the endpoints
 * either by name through the node map or by parsing them as integers, then hands the path to
 * printResults.
 */
package torrafen;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraShortestPath;
import edu.uci.ics.jung.graph.Graph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections15.functors.MapTransformer;

public class ShortestPath {

	private static final String				DATE	= "2014.12.18";
	private static final String				VERSION	= "version";

	Graph<Integer, Integer>						graph;
	Map<Integer, Double>						weightMap;
	DijkstraShortestPath<Integer, Integer>	shortestPath;

	public ShortestPath(Graph<Integer, Integer> graph, Map<Integer, Double> weightMap) {
		this.graph = graph;
		this.weightMap = weightMap;
		// Dijkstra reads each edge's weight by looking up the edge id in weightMap through the
		// MapTransformer.
		shortestPath = new DijkstraShortestPath<>(graph, MapTransformer.getInstance(weightMap));

	}

	public ShortestPath(Graph<Integer, Integer> graph) {
		this.graph = graph;
		// With no weight transformer, JUNG's DijkstraShortestPath counts every edge as length 1,
		// so the distance is a hop count.
		shortestPath = new DijkstraShortestPath<>(graph);
	}

	/**
	 * The nodes along the path, source first (Dijkstra gives the edges).
	 */
	public List<Integer> getPath(Integer source, Integer target) {
		List<Integer> edges = shortestPath.getPath(source, target);
		List<Integer> nodes = new ArrayList<Integer>();
		// An unreachable target, or a target equal to the source, gives an empty edge list and
		// therefore an empty node list, not a list holding only the source.
		if (!edges.isEmpty())
			nodes.add(source);
		for (Integer edge : edges)
			nodes.add(graph.getOpposite(nodes.get(nodes.size() - 1), edge));
		return nodes;
	}

	public Double getDistance(Integer source, Integer target) {
		// JUNG returns a Number, which is cast to Double; for an unreachable target JUNG gives
		// null.
		return (Double) shortestPath.getDistance(source, target);
	}
	
	/**
	 * When two names share an id, the name iterated last wins, so the inverse can hold fewer
	 * entries than the input.
	 */
	static Map<Integer, String> invertMap(Map<String, Integer> inMap) {
		if (inMap == null) {
			return null;
		}

		HashMap<Integer, String> outMap = new HashMap<Integer, String>();

		for (Map.Entry<String, Integer> entry : inMap.entrySet()) {
			outMap.put(entry.getValue(), entry.getKey());
		}

		return outMap;
	}
	
	/**
	 * Writes one node per line, as its name when convertIDs is set or as its integer id otherwise,
	 * followed by "length=" and the distance. The file is created or overwritten even when path is
	 * null.
	 */
	static void printResults(String fn, Map<Integer, String> invNodeMap, Map<Integer, String> invEdgeMap, Collection<Integer> path, Double pathLength, CLIInput options) throws CLIInputException,
			IOException {

		File file = new File(fn);
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

		if (path == null) {
			out.println("path is null");
		} else {
			if (options.convertIDs) {
				for (Integer node : path) {
					out.println(invNodeMap.get(node));
				}
			} else {
				for (Integer node : path) {
					out.println(node);
				}

			}
			out.println("length=" + pathLength);

			System.out.println(ShortestPath.class + ". Result printed to " + file.getAbsolutePath());
		}
		out.close();

	}	

	public static void main(String[] argv) throws CLIInputException, IOException {

		// A lone argument is accepted only as the case-insensitive version query; any other single
		// argument is rejected before options are parsed.
		if (argv.length == 1) {
			if (argv[0].equalsIgnoreCase(VERSION)) {
				System.out.println("ShortestPath version " + DATE);
				return;
			}
			throw new CLIInputException("unknown command " + argv[0]);
		}

		long start = System.nanoTime();

		System.out.println("ShortestPath version " + DATE);

		CLIInput options = new CLIInput(argv);

		System.out.println(ShortestPath.class + ". Options: \n" + options);		

		// Without a network file name nothing is computed and only the timing line is printed.
		if (options.netFN != null) {
			JungGraphParser parser = new JungGraphParser(options);
			
			Graph<Integer, Integer> graph = parser.getGraph();
			Map<Integer, Double> weightMap = parser.getWeightMap();
			Map<String, Integer> nodeMap = parser.getNodeMap();
			Map<String, Integer> edgeMap = parser.getEdgeMap();

			ShortestPath sp;
			if (weightMap == null) {
				sp = new ShortestPath(graph);
			} else {
				sp = new ShortestPath(graph, weightMap);
			}
			int from, to;
			if (options.convertIDs) {
				// An unknown name makes nodeMap.get return null, and unboxing that into an int
				// throws NullPointerException.
				from = nodeMap.get(options.from);
				to = nodeMap.get(options.to);
			} else {
				from = Integer.parseInt(options.from);
				to = Integer.parseInt(options.to);
			}

			// For from "A" and to "B" the output file is "Shortest_Path_from_A_to_B", with no
			// extension, relative to the working directory.
			String fn = "Shortest_Path_from_" + options.from + "_to_" + options.to;
			if (options.actionType == ResultActionType.print) {
				printResults(fn, invertMap(nodeMap), invertMap(edgeMap), sp.getPath(from, to), sp.getDistance(from, to), options);
			} else {
				throw new CLIInputException("unknown option " + argv[0]);
			}
		}

		// Elapsed nanoseconds divided by 1e9 give seconds, so 2,500,000,000 ns prints as 2.5 s.
		System.out.println(Flow.class + ". finished in " + ((System.nanoTime() - start) / 1e9) + " s");

	}
}
