package org.syritro.analysis.rmw;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.HashSet;
import java.util.Set;

import org.syritro.workspace.WorkspaceGraph;

public class RMWFinder
{

	/**
	 * For each node determine whether it is a regulator (have outgoing links only),
	 * a manager (have incoming and outgoing links), or
	 * a workhorse (have incoming links only)
	 */
	public static RMWResults findRMWResults(WorkspaceGraph graph)
	{
		HashSet<Long> regulators = new HashSet<Long>();
		HashSet<Long> managers = new HashSet<Long>();
		HashSet<Long> workhorses = new HashSet<Long>();

		for (long node: graph.getObservableGraph().selectNodes())
		{
			Set<Long> outgoing = graph.getObservableGraph().neighbors(node, EdgesDirection.Outgoing);
			Set<Long> ingoing = graph.getObservableGraph().neighbors(node, EdgesDirection.Ingoing);

			// Nodes with no edges fall into no set, so the three sets are disjoint but may not
			// cover the graph.
			if (outgoing.size() > 0 && ingoing.size() > 0)
				managers.add(node);
			else if (outgoing.size() > 0 && ingoing.size() == 0)
				regulators.add(node);
			else if (outgoing.size() == 0 && ingoing.size() > 0)
				workhorses.add(node);
		}

		return new RMWResults(regulators, managers, workhorses);
	}

}
