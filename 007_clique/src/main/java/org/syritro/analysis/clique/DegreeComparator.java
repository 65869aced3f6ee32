package org.syritro.analysis.clique;

import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeMap;

/** 
 * Comparator to order nodes by degree in a TreeSet or sort method. 
 * Lowest degree first
 *
 */
class DegreeComparator implements Comparator<Long> {

	private TreeMap<Long,HashSet<Long>> adjMap;
	
	public DegreeComparator(TreeMap<Long,HashSet<Long>> adjMap) {
		this.adjMap = adjMap;
	}
	
	@Override
	public int compare(Long n1, Long n2) {
		// Set sizes are never negative, so the difference cannot overflow. Equal degrees compare
		// as 0.
		return adjMap.get(n1).size() - adjMap.get(n2).size(); //Default ordering is ascending in term of degree
	}
}
