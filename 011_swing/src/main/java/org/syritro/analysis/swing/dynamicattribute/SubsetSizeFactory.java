/*
 * Builds a dynamic attribute that records each subset's number of children. It wraps a fresh
 * SubsetSizeOIDMap with a service reference to SubsetSizeOIDMapHandler, puts it in a one-entry
 * DataCollection under the key Subset Size, and returns that collection in a new Unit.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.util.HashSet;

import org.syritro.analysis.swing.Activator;
import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class SubsetSizeFactory 
implements DynamicAttributeFactory {

	static public final String DEFAULT_GRAPH_DATA_KEY = "Subset Size";
	
	public Unit getUnit(WorkspaceGraph graph) {
		/*
		 * This attribute does not need to take any parameters,
		 * but that is not true in general.
		 */
		SubsetSizeOIDMap subsetSizeOIDMap = new SubsetSizeOIDMap();
		
		DataCollection output = new DataCollection();
		// The map has no hierarchy yet, so it stays empty until setGraphHierarchy is called on it.
		BundledData<SubsetSizeOIDMap> graphData = new BundledData<SubsetSizeOIDMap>(
				subsetSizeOIDMap,
				new BundledService<SubsetSizeOIDMapHandler>(
						SubsetSizeOIDMapHandler.class.getName(), 
						DataHandler.class.getName(), 
						"org.syritro.analysis.swing", 
						new Version(1, 0, 0), 
						Activator.bundleContext));
		
		output.addData(DEFAULT_GRAPH_DATA_KEY, graphData);
		
		return new Unit(output, new HashSet<>());
	}

}
