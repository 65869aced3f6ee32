/*
 * Reads, from the graph's data collection, the set of keys held for one Data class and takes its
 * size.
 */
package org.syritro.gui.swing;

import java.util.Set;

import org.syritro.graph.data.Data;
import org.syritro.workspace.WorkspaceGraph;

public class GraphDataNamePanel {

	
	public GraphDataNamePanel(WorkspaceGraph graph, Class<? extends Data> graphDataClass, String suggestedName) {
		Set<String> graphDataKeys = graph.getDataCollection().getDataKeys(graphDataClass);
		int size = graphDataKeys.size();

		
	}
	
}
