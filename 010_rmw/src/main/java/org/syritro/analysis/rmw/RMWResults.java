/*
 * Holds the node-id sets produced by RMWFinder. The getters return the same sets that were passed
 * to the constructor, and RMWPanel reads them directly both to size its spans and to select nodes.
 */
package org.syritro.analysis.rmw;

import java.util.Set;

/**
 * Hold the list of regulators, upstream regulating managers, managers, and workhorses
 * found in the featureFinder operation
 *
 */
public class RMWResults
{
	private final Set<Long> regulators;	
	private final Set<Long> upstreamManagers;
	private final Set<Long> managers;
	private final Set<Long> workhorses;
	
	public Set<Long> getRegulators()
	{
		return regulators;
	}

	public Set<Long> getUpstreamManagers()
	{
		return upstreamManagers;
	}
	
	public Set<Long> getManagers()
	{
		return managers;
	}
	
	public Set<Long> getWorkhorses()
	{
		return workhorses;
	}
	
	public RMWResults(Set<Long> regulators, Set<Long> managers, Set<Long> workhorses)
	{
		this.regulators = regulators;
		this.upstreamManagers = null;
		this.managers = managers;
		this.workhorses = workhorses;
	}

	public enum Type {GRAPH, SELECTION};	
	
}
