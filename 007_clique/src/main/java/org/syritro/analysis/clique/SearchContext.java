package org.syritro.analysis.clique;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

class SearchContext {
	
	/**
	 * Mapping that contains node -> neighbours set mapping.
	 */
	TreeMap<Integer, TreeSet<Integer>> adjMap;
	
	/**
	 * List containing all found cliques.
	 */
	private ArrayList<int[]> cliques;
	
	/**
	 * Minimal size of a feasible clique.
	 */
	int minCliqueSize;
	
	/**
	 * Number of currently running threads.
	 */
	volatile int running;
	
	/**
	 * Total number of started threads.
	 */
	int started;
	
	/**
	 * Determines if search should be interrupted.
	 */
	volatile boolean interrupted;
	
	SearchContext (TreeMap<Integer, TreeSet<Integer>> adjMap) {
		this.adjMap = adjMap;
		this.cliques = new ArrayList<>();
		// Default minimum is three nodes until a caller changes it.
		this.minCliqueSize = CliquesSearchThread.DEFAULT_MIN_SIZE;
		this.running = 0;
		this.started = 0;
		this.interrupted = false;
	}
	
	/**
	 * Adds given maximal clique to the result list.
	 * 
	 * @param clique the node indices of the clique
	 */
	synchronized void addClique(TreeSet<Integer> clique) {
		// Transform the clique to array.
		int[] arr = new int[clique.size()];
		int i = 0;
		// TreeSet iterates in ascending order, so each stored array is sorted and holds no
		// duplicate node indices.
		for (int nodeIndex : clique) {
			arr[i++] = nodeIndex;
		}
		this.cliques.add(arr);
	}
	
	public synchronized void threadStarted() {
		this.running++;
		// Only running is decremented, so started minus running gives the number of finished
		// threads.
		this.started++;
	}
	
	public synchronized void threadFinished() {
		this.running--;
	}
	
	public ArrayList<int[]> getCliques() {
		return this.cliques;
	}
}
