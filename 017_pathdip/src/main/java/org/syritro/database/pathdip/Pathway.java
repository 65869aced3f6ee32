/*
 * Holds one enriched pathway: its source and name key, its p-value and the members read from the
 * Results section, with pathways ordered by ascending p-value.
 */
package org.syritro.database.pathdip;

import java.util.ArrayList;
import java.util.List;

public class Pathway implements Comparable<Pathway>{

	public PathwayKey key;
	
	public double pValue;
	
	public List<PathwayMember> members;
	
	public Pathway(PathwayKey key, double pValue) {
		this.key = key;
		this.pValue = pValue;
		this.members = new ArrayList<PathwayMember>();
	}
	
	@Override
	public int compareTo(Pathway o) {
		return (new Double(this.pValue)).compareTo(o.pValue);
	}

	
	
}
