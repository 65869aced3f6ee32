package torrafen;

import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
* 
*  Algorithm for finding max cliques in a network of nodes
* 	as per the Bron/Kerbosch algorithm with pivoting,
*  using TreeSets.
* 
* Recursion: 
1. R contains identified nodes in the clique
2. P contains the candidate neighbors that are connected to every
 node already in the clique
3. X contains the nodes already processed that would also be connected
 to every node in the clique
 
 Creates new instance for next recruit(s)
* 
*
*/

public class CliqueSearch extends Thread {
	
	public static final int DEFAULT_MIN_SIZE = 3;
	
	int minCliqueSize;
	List<TreeSet<Integer>> cliques;
	
	TreeMap<Integer, TreeSet<Integer>> neighborMap;
	
	TreeSet<Integer> R, P, X;
	
	TreeMap<Integer, Long> nodeIntToLongMap = new TreeMap<Integer, Long>();
	TreeMap<Long, String> nodeLongToStringMap;
	
	SynchronizedWriter writer;
	
	
	public CliqueSearch() {
		this.minCliqueSize = DEFAULT_MIN_SIZE;
		this.neighborMap = new TreeMap<Integer, TreeSet<Integer>>();
	}
	
	
	/**
	 * Sets no neighborMap, maps or writer; the caller must assign these before run().
	 */
	public CliqueSearch(TreeSet<Integer> r, TreeSet<Integer> p, TreeSet<Integer> x) {
		this.R = r;
		this.P = p;
		this.X = x;
		
		this.minCliqueSize = DEFAULT_MIN_SIZE;
	}
	
	
	public void setMinimalCliqueSize(int minClicSize) {
		this.minCliqueSize = minClicSize;
	}
	
	
	@Override
	public void run() {
		// Empty P and X mean R is a maximal clique, reported only if it has at least minCliqueSize
		// nodes.
		if (P.isEmpty() && X.isEmpty()) {
			if(R.size() >= minCliqueSize) {
				outputClique();
			}
		}
		else {
			// The pivot is the largest id in P and X. Only candidates that are not its neighbours
			// are branched on, which prunes branches that cannot give new maximal cliques.
			int pivotID =  union(P, X).last();
			TreeSet<Integer> PWithoutNPu = new TreeSet<Integer>();
			PWithoutNPu.addAll(P);
			// Every node id needs an entry in neighborMap, even an empty one, or addAll gets null.
			PWithoutNPu.removeAll(neighbors(pivotID));
			for (int v : PWithoutNPu) {
				TreeSet<Integer> rNew = new TreeSet<Integer>();
				rNew.addAll(R); 
				rNew.add(v);
				TreeSet<Integer> pNew = intersection(P, neighbors(v));
				TreeSet<Integer> xNew = intersection(X, neighbors(v));;
				CliqueSearch cs = new CliqueSearch(rNew, pNew, xNew);
				cs.neighborMap = neighborMap;;
				
				cs.nodeIntToLongMap = nodeIntToLongMap;
				cs.nodeLongToStringMap = nodeLongToStringMap;;
				cs.writer = writer;
				cs.minCliqueSize = minCliqueSize;;
				
				cs.run();
				// Moving v from P to X stops later branches from reporting cliques containing v
				// again. The loop iterates over a copy, so P may shrink here.
				P.remove(v);
				X.add(v);
			}
		}
		
		// Empties the sets this instance was given, including those of a top-level caller.
		R.clear();
		P.clear();
		X.clear();
	}
	
	
	TreeSet<Integer> union(TreeSet<Integer> set, TreeSet<Integer> set1) {
		TreeSet<Integer> sum = new TreeSet<Integer>();
		sum.addAll(set);
		sum.addAll(set1);
		return sum;
	}
	
	
	TreeSet<Integer> intersection(TreeSet<Integer> set, TreeSet<Integer> set1) {
		TreeSet<Integer> intersection = new TreeSet<Integer>();
		intersection.addAll(set);
		intersection.retainAll(set1);
		return intersection;
	}


	TreeSet<Integer> neighbors(int n) {
		TreeSet<Integer> set = new TreeSet<Integer>();
		set.addAll(neighborMap.get(n));
		return set;
	}
	
	
	void outputClique() {
		if (writer == null) {
			System.out.println(R);
		}
		else {
			String str = "";
			
			// nodeIntToLongMap starts non-null, so raw ids print only if it was set to null.
			if (nodeIntToLongMap == null) {
				for (int id : R) {
					// Each id is followed by a tab, so every line ends with a tab.
					str += id + "\t";
				}
			}
			else if (nodeLongToStringMap == null) { 
				for (int id : R) {
					str += nodeIntToLongMap.get(id) + "\t";
				}
			}
			else {
				for (int id : R) {
					str += nodeLongToStringMap.get(nodeIntToLongMap.get(id)) + "\t";
				}
			}
			
			writer.println(str);
		}
	}
}
