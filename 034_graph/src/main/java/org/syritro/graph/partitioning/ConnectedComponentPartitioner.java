/*
 * Splits a graph into weakly connected components by running ConnectedComponentsSearch and
 * returning its node lists. Edge lookup for each component is inherited.
 */
package org.syritro.graph.partitioning;

import java.io.IOException;
import java.util.Collection;

import org.syritro.analysis.dex.ConnectedComponentsOptions;
import org.syritro.analysis.dex.ConnectedComponentsSearch;
import org.syritro.analysis.dex.ConnectivityType;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A graph partitioner based on a weak connected components search.
 */
public class ConnectedComponentPartitioner extends AbstractGraphPartitioner {
	
	@Override
	public Collection<Collection<Long>> getComponents(WorkspaceGraph graph) {
		ConnectedComponentsOptions options = new ConnectedComponentsOptions();
		// With weak connectivity, edge direction is ignored, so nodes linked in either direction
		// share a component.
		options.setConnectivityType(ConnectivityType.Weak);
		ConnectedComponentsSearch search = new ConnectedComponentsSearch(graph, options);
		search.run();
		// The node lists are taken before close is called on the search.
		Collection<Collection<Long>> components = search.getComponentNodeLists();
		try {
			search.close();
		} catch (IOException e) {
			// A failing close is only printed, and the components are still returned.
			e.printStackTrace();
		}
		return components;
	}
}
