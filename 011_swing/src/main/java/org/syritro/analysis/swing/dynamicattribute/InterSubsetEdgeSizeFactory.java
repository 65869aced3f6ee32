/*
 * Builds an inter-subset edge count attribute without asking the user anything. A new
 * InterSubsetEdgeSizeOIDMap is wrapped with the service description used to find its save/load
 * handler, then stored in a fresh DataCollection under a fixed key.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.util.HashSet;

import org.syritro.analysis.swing.Activator;
import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

/**
 * DynamicAttributeFactory that creates a parent -> parent+1 edge count for edges.
 * 
 */
public class InterSubsetEdgeSizeFactory implements DynamicAttributeFactory {

	public static final String DEFAULT_GRAPH_DATA_KEY = "Inter Subset Edge Count";

	@Override
	public Unit getUnit(WorkspaceGraph graph) {
		InterSubsetEdgeSizeOIDMap edgeSizeOIDMap = new InterSubsetEdgeSizeOIDMap();
		DataCollection output = new DataCollection();
		// The handler is located by SubsetEdgeOIDMapHandler's class name, registered as a
		// DataHandler in bundle org.syritro.analysis.swing at version 1.0.0.
		BundledData<InterSubsetEdgeSizeOIDMap> graphData = new BundledData<InterSubsetEdgeSizeOIDMap>(
				edgeSizeOIDMap, new BundledService<DataHandler<InterSubsetEdgeSizeOIDMap>>(
						SubsetEdgeOIDMapHandler.class.getName(),
						DataHandler.class.getName(),
						"org.syritro.analysis.swing", new Version(1, 0, 0),
						Activator.bundleContext));

		output.addData(DEFAULT_GRAPH_DATA_KEY, graphData);
		// Unlike NodeDegreeFactory, this always returns a Unit, with an empty set beside the
		// collection.
		return new Unit(output,new HashSet<>());
	}

}
