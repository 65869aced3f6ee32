/*
 * Builds a JUNG graph with Integer vertices and edges from an edge-list file described by CLIInput
 * options. The constructor picks the graph class from allowParallel and directionality, skips
 * startRow lines, splits every remaining line on whitespace and passes the fields to a line
 * parser. ConvertingDataLineParser is used when convertIDs is set and also fills nodeMap and, if
 * an edge column is given, edgeMap. weightMap exists only when a weight column is given, so a
 * getter returns null for any map that was not created.
 */
package torrafen;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseGraph;
import edu.uci.ics.jung.graph.SparseMultigraph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JungGraphParser 
{
	Map<String, Integer> nodeMap;
	Map<String, Integer> edgeMap;
	Map<Integer,Double> weightMap;
	Graph<Integer, Integer> graph;

	int lastNodeId = 1000;
	int lastEdgeId = 2000;

	public JungGraphParser(CLIInput options) throws IOException 
	{
		// Matches a single whitespace character, so "a  b" with two spaces splits into "a", "" and
		// "b".
		String separator = "\\s";

		// A directionality equal to neither DIRECTED nor UNDIRECTED, null included, selects the
		// Sparse graph classes, which accept both edge types.
		if(options.allowParallel) 
			if(EdgeType.DIRECTED.equals(options.directionality))
				graph = new DirectedSparseMultigraph<Integer, Integer>();
			else if(EdgeType.UNDIRECTED.equals(options.directionality))
				graph = new UndirectedSparseMultigraph<Integer, Integer>();
			else graph = new SparseMultigraph<Integer, Integer>();
		else
			if(EdgeType.DIRECTED.equals(options.directionality))
				graph = new DirectedSparseGraph<Integer, Integer>();
			else if(EdgeType.UNDIRECTED.equals(options.directionality))
				graph = new UndirectedSparseGraph<Integer, Integer>();
			else graph = new SparseGraph<Integer, Integer>();

		File inputFile = new File(options.netFN);
		BufferedReader reader = new BufferedReader(new FileReader(inputFile));
		try
		{
		String line;
		System.out.println(new Date() + ". Reading " + inputFile.getCanonicalPath());

		for (int i = 0; i < options.startRow; i++) reader.readLine();

		// Created before the line parser so the same map can be handed to it and returned later by
		// getWeightMap.
		if(options.weightCol >= 0) weightMap = new HashMap<Integer, Double>();
		DataLineParser lineParser;

		if(options.convertIDs) 
		{
			nodeMap = new HashMap<String, Integer>();
			// Without an edge column edgeMap stays null.
			if(options.edgeCol >= 0) edgeMap = new HashMap<String, Integer>(); 
			
			lineParser = new ConvertingDataLineParser(graph, options.edgeCol, options.n1Col, options.n2Col, options.etCol, options.weightCol, options.allowLoops, edgeMap, nodeMap, weightMap);
		}
		else lineParser = new DataLineParser(graph, options.edgeCol, options.n1Col, options.n2Col, options.etCol, options.weightCol, options.allowLoops, weightMap);
		
		while ((line = reader.readLine()) != null) 
		{
			String[] strings = line.split(separator);
			lineParser.parse(strings);
		}

		}
		finally
		{
			// The file is closed even when a line fails to parse.
			reader.close();
		}

		System.out.println(getClass() + ". Done parsing " + inputFile.getCanonicalPath());
		System.out.println(getClass() + ". Number of nodes: " + graph.getVertexCount());
		System.out.println(getClass() + ". Number of edges: " + graph.getEdgeCount());
	}

	public Map<String, Integer> getNodeMap()
	{
		return nodeMap;
	}

	public Map<String, Integer> getEdgeMap() 
	{
		return edgeMap;
	}

	public Map<Integer,Double> getWeightMap() 
	{
		return weightMap;
	}
	
	public Graph<Integer, Integer> getGraph()
	{
		return graph;
	}
}
