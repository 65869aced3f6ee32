package org.syritro.analysis.clique;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sorts the list of nodes in the graph in increasing order in terms of degree.
 *
 */
class MinDegreeSorter {

	
	private TreeMap<Long,HashSet<Long>> adjMap = new TreeMap<Long,HashSet<Long>>();

	/**
	 * Create the sortable map from the graph passed in
	 * @param map adjacency sets of the graph, copied so the original is not modified
	 */
	public MinDegreeSorter(TreeMap<Long,HashSet<Long>> map) {
		for (Map.Entry<Long, HashSet<Long>> entry : map.entrySet()) {
			HashSet<Long> set = new HashSet<Long>();
			set.addAll(entry.getValue());
			adjMap.put(entry.getKey(), set);
		}
	}

	public List<Long> getSortedList() {
		List<Long> sortedList = new ArrayList<Long>();
		List<Long> nodes = new ArrayList<Long>();
		nodes.addAll(adjMap.keySet());
		
		// Degrees are recomputed after each removal. On ties the stable sort over ascending keys
		// picks the smallest id, so the path 1-2-3 gives the order 1, 2, 3.
		while (adjMap.size() > 0) {

			nodes.clear();
			nodes.addAll(adjMap.keySet());
			Collections.sort(nodes,new DegreeComparator(adjMap));
			long n = nodes.get(0);
			removeNode(n);
			sortedList.add(n);
		}

		return sortedList;
	}

	
	/**
	 * n is removed from its neighbours' sets first so the remaining degrees stay correct.
	 */
	void removeNode(long n) {
		for (long neighbour : adjMap.get(n)) {
			adjMap.get(neighbour).remove(n);
		}
		adjMap.remove(n);
	}
}
