/*
 * Compares vertices by degree, and holds two helpers built on that. MinDegreeSorter copies a graph
 * and repeatedly removes a vertex of lowest current degree, returning the removal order.
 * CliqueSearchManager prepares a CliqueSearch run: it prunes vertices whose degree is too low for
 * a clique of minCliqueSize, builds neighbour sets from what is left, and seeds the search with
 * empty r and x sets and all remaining vertices in p. It also supplies the output writer, either
 * set by the caller or created in a folder named from the graph's checksum.
 */
package torrafen;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseGraph;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

class NodeDegreeComparator implements  Comparator<Integer> 
{
	private Graph<Integer, Integer> graph;

    public NodeDegreeComparator(Graph<Integer, Integer> graph)
    {
        this.graph = graph;
    }

	@Override
	public int compare(Integer n1, Integer n2)
	{
		// Ascending by degree, so a sort places the lowest-degree vertex first.
		return Integer.valueOf(graph.degree(n1)).compareTo(graph.degree(n2));
	}

	class MinDegreeSorter
	{
		/**
		 * Vertices are removed from this private copy, which leaves the caller's graph intact.
		 */
		private Graph<Integer, Integer> graph = new SparseGraph<Integer, Integer>();
		
		public MinDegreeSorter(Graph<Integer, Integer> g)
		{
			for(Integer node:g.getVertices()) graph.addVertex(node);
			for(Integer edge:g.getEdges())
				graph.addEdge(edge, g.getEndpoints(edge));
		}
		
		public List<Integer> getSortedList()
		{
			List<Integer> sortedList = new ArrayList<Integer>();
			List<Integer> nodeList = new ArrayList<Integer>();
			nodeList.addAll(graph.getVertices());
			
			// Every round re-sorts by current degree, so earlier removals count. E.g. on path
			// a-b-c, a (degree 1) goes first; then b and c both have degree 1, and the stable sort
			// keeps getVertices order to break the tie.
			while(graph.getVertexCount() > 0)
			{
				nodeList.clear();
				nodeList.addAll(graph.getVertices());
				Collections.sort(nodeList, new NodeDegreeComparator(graph));
				Integer n = nodeList.get(0);
				graph.removeVertex(n);
				sortedList.add(n);
			}
			
			System.out.println(new Date().toString() + ". Done sorting");

			return sortedList;
		}
	}
	
	
	public class CliqueSearchManager 
	{
		TreeMap<Long, Integer> nodeLongToIntMap;
		TreeMap<Integer, Long> nodeIntToLongMap;

		List<TreeSet<Integer>> cliques = null;
		
		Graph<Integer, Integer> graph;
		int minCliqueSize = CliqueSearch.DEFAULT_MIN_SIZE;

		public static final String defaultOutputFileName = "cliques.txt";
		
		TreeMap<Long, String> nodeLongToStringMap;
		SynchronizedWriter writer;
		
		File rootDirectory;
		File workingDirectory;
		
		public CliqueSearchManager(Graph<Integer, Integer> graph)
		{
			cliques = Collections.synchronizedList(new ArrayList<TreeSet<Integer>>());
			this.graph = graph;
		}

		public void setWriter(SynchronizedWriter sw)
		{
			writer = sw;
		}
		public void setMinCliqueSize(int size)
		{
			minCliqueSize = size;
		}

		public void createWriter() 
		{
			rootDirectory = new File("torrafen");
			rootDirectory.mkdirs();
			// The folder name is the hex form of the graph checksum, so the same graph leads back
			// to the same folder.
			workingDirectory = new File(rootDirectory, Long.toHexString(ContextHandler.checksum(graph)));
			if(workingDirectory.exists()) 
			{
				System.out.println("Output folder found : " + workingDirectory.getAbsolutePath());
			}
			else
			{
				workingDirectory.mkdirs();
				System.out.println("Output folder created : " + workingDirectory.getAbsolutePath());
			}
			try 
			{
				writer = new SynchronizedWriter(new File(workingDirectory.getAbsolutePath(), defaultOutputFileName));
			} 
			catch (FileNotFoundException e) 
			{
				// If the file cannot be opened, writer keeps its previous value.
				e.printStackTrace();
			}

		}
		public void setNodeLongToStringMap(TreeMap<Long, String> nodeMap) 
		{
			nodeLongToStringMap = nodeMap;
		}
		
		/**
		 * Works on the graph passed in, not the field, and removes vertices from it.
		 */
		public void run(Graph<Integer, Integer> graph) 
		{
			List<Integer> nodesToDelete = new LinkedList<Integer>();
			
			TreeMap<Integer,TreeSet<Integer>> neighborMap = new TreeMap<Integer,TreeSet<Integer>>();
			
			// repeatedly prune nodes whose degree is too low to be part of a clique of the minimum size
			boolean removed = true;
			// Removing a vertex lowers its neighbours' degrees, so passes repeat until one removes
			// nothing. E.g. with minCliqueSize 3 every vertex of degree below 2 goes; a chain
			// x-y-z hanging off a triangle loses x first, then y, then z.
			while(removed == true)
			{
				removed = false;
				nodesToDelete.clear();
				for(int nid : graph.getVertices())
				{
					if(graph.degree(nid) < minCliqueSize - 1)
					{
						nodesToDelete.add(nid);
					}
				}
				if(nodesToDelete.size() > 0)
				{
					for(int id: nodesToDelete) graph.removeVertex(id);
					removed = true;
				}
			}
			
			// Neighbour sets are built only after pruning, so they hold surviving vertices alone.
			for(int nid : graph.getVertices())
			{
				TreeSet<Integer> nSet = new TreeSet<Integer>();
				// Neighbour sets are stored under the graph's own vertex IDs, matching p.
				for(int node : graph.getNeighbors(nid)) nSet.add(node);
 				neighborMap.put(nid, nSet);
			}
			
			TreeSet<Integer> r = new TreeSet<Integer>();
			TreeSet<Integer> p = new TreeSet<Integer>();
			p.addAll(graph.getVertices());
			
			TreeSet<Integer> x = new TreeSet<Integer>();
			
			CliqueSearch cs = new CliqueSearch(r, p, x);
			cs.neighborMap = neighborMap;
			cs.minCliqueSize = minCliqueSize;
			cs.nodeIntToLongMap = nodeIntToLongMap;
			cs.nodeLongToStringMap = nodeLongToStringMap;
			cs.writer = writer;
			cs.run();
		}
	}

	
}
