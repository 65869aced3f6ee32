/*
 * Reads an edge list from a delimited text file into a caller-supplied JGraphT graph, taking one
 * edge per line after skipping a number of leading rows. Vertex IDs are either parsed directly
 * from numeric columns or, with convertIDs, handed out by IdGenerator the first time a label
 * appears, with nodeMap recording each label's ID. Edge weights are set only when the graph is a
 * WeightedGraph and a non-negative weight column is given. Each parseGraph call resets nodeMap and
 * the ID generator but keeps adding to the same graph.
 */
package torrafen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.TreeMap;

import org.jgrapht.Graph;
import org.jgrapht.WeightedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleGraph;
import org.jgrapht.graph.SimpleWeightedGraph;

 public class JGraphTGraphParser<E> {
	 
	 /**
	  * Label-to-ID map from the last convertIDs parse; null before any parse.
	  */
	 TreeMap<String, Long> nodeMap;
	 Graph<Long,E> graph;
	 IdGenerator idGenerator; 
	 boolean edgesDirected;
	 
	 public JGraphTGraphParser(Graph<Long,E> graph)
	 {
		 this.graph = graph;
		 this.edgesDirected = false;
	 }
	 
	 public void parseGraph(String fn, int startRow, int node1Column, int node2Column, int wColumn, boolean convertIDs, boolean skipLoops, String separator) throws IOException
	 {
		 nodeMap = new TreeMap<String, Long>();
		 idGenerator = new IdGenerator();
		 WeightedGraph<Long, E> wGraph = null;
		 
		 // With wColumn = -1, or a graph that is not weighted, wGraph stays null and no weight
		 // column is read.
		 if(graph instanceof WeightedGraph && wColumn >= 0) wGraph = (WeightedGraph<Long, E>)graph;

		 BufferedReader bReader = new BufferedReader(new FileReader(fn));
		 try {
		 System.out.println(new Date() + ". Reading input file " + fn);
		 for (int i = 0; i < startRow; i++) bReader.readLine();
	
		 String line;
		 while ((line = bReader.readLine()) != null) 
		 {
			 // split treats separator as a regular expression, so characters such as "|" or "."
			 // need escaping.
			 String[] datavalue = line.split(separator);
			 
			 Long n1 = null, n2 = null;
			 
			 // A label seen before reuses its ID, whether it first appeared as the first or the
			 // second endpoint.
			 if(convertIDs==true)
			 {
				 n1 = nodeMap.get(datavalue[node1Column]);
				 if (n1 == null) 
				 {
					 n1 = idGenerator.nextNodeID();
					 nodeMap.put(datavalue[node1Column], n1);
					 graph.addVertex(n1);
				 }
				 n2 = nodeMap.get(datavalue[node2Column]);
				 if (n2 == null) 
				 {
					 n2 = idGenerator.nextNodeID();
					 nodeMap.put(datavalue[node2Column], n2);
					 graph.addVertex(n2);
				 }
			 }
			 else
			 {
				 // Numeric IDs are used as given; addVertex leaves the graph unchanged when the
				 // vertex is already present.
				 n1 = Long.parseLong(datavalue[node1Column]);
				 n2 = Long.parseLong(datavalue[node2Column]);
				 graph.addVertex(n1);
				 graph.addVertex(n2);				 
			 }
			
			 
		 	if(skipLoops==true)
			{	
				// Lines whose two endpoints are the same vertex add no edge and no weight.
				if(!n1.equals(n2))
				{	
					E edge = graph.addEdge(n1, n2);
					if(wGraph != null) wGraph.setEdgeWeight(edge, Double.parseDouble(datavalue[wColumn]));		 
				}
			}
			else
			{
				E edge = graph.addEdge(n1, n2);
				if(wGraph != null) wGraph.setEdgeWeight(edge, Double.parseDouble(datavalue[wColumn]));		 				
			}

		 }
		 
		 } finally {
		 bReader.close();
		 }
		 System.out.println("Done reading input file");
		 System.out.println("Number of nodes: " + graph.vertexSet().size());
		 System.out.println("Number of edges: " + graph.edgeSet().size());
	 }
	 
	 public TreeMap<String, Long> getNodeMap(){
		 return nodeMap;
	 }
	 
	 public Graph<Long,E> getGraph(){
		 return graph;
	 }
	 /**
	  * Timing run: with test set to 1, the tab-separated file is parsed ten times into fresh
	  * SimpleGraphs, using columns 1 and 2 as endpoints, converted IDs, no weights and no loops.
	  */
	 public static void main(String args[]) throws RuntimeException, IOException,InstantiationException, IllegalAccessException
	 {
		 long start = System.nanoTime();
		 int test = 1;
		 if(test==1)
		 {
	          for(int i=0;i<10;i++){
	        	String i2dFileName = "../netalgsdata/inter_human_dip_public_.tab"; //human dip
		 	    JGraphTGraphParser<DefaultEdge> gp = new JGraphTGraphParser<DefaultEdge>(new SimpleGraph<Long,DefaultEdge>(DefaultEdge.class));
		 	    gp.parseGraph(i2dFileName, 0, 1, 2, -1, true , true , "\t");
		 	     
	          }
		 }
		 else
		 {
		 		String inputDatabaseFileName = "../netalgsdata/test4n5e.txt"; 
		 		JGraphTGraphParser<DefaultWeightedEdge> gp = new JGraphTGraphParser<DefaultWeightedEdge>(new SimpleWeightedGraph<Long,DefaultWeightedEdge>(DefaultWeightedEdge.class));
		 		gp.parseGraph(inputDatabaseFileName, 0, 1,2, 3,false , true , "\t");
		 		for(DefaultWeightedEdge edge: gp.getGraph().edgeSet())
		 			System.out.println(gp.getGraph().getEdgeWeight(edge));
		 }
		 // Elapsed nanoseconds divided by 1E9 give seconds for all the parses together.
		 System.out.println("JGraphTGraphParser. parsed in " + (System.nanoTime() - start) / 1E9);

	 }
 }
