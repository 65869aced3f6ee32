/*
 * Builds the unit for a new force-directed layout. A fresh ForceDirectedLayout is wrapped in
 * BundledData with a reference to the DataHandler service registered under
 * ForceDirectedLayoutHandler.SERVICE_NAME. It is stored under the child name together with the
 * external dependencies supplied by DefaultLayoutFactory.
 */
package org.syritro.layout.grid;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.layout.dynamic.DefaultLayoutFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class ForceDirectedLayoutFactory extends DefaultLayoutFactory {

	/**
	 * Activator also uses this as the DISPLAY_NAME of this factory's service.
	 */
	public static final String DEFAULT_NAME = "Force Directed";

	@Override
	public String suggestChildName() 
	{
		return DEFAULT_NAME;
	}
	
	@Override
	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, String parent,
			String child, Object... arg) 
	{
		DataCollection layoutData = new DataCollection();
		
		// Needs Activator.getBundleContext() to be set, which holds once the bundle has started.
		BundledData<? extends ForceDirectedLayout> graphData = 
			new BundledData(
					new ForceDirectedLayout(), 
					new BundledService(
							ForceDirectedLayoutHandler.SERVICE_NAME, 
							DataHandler.class.getName(), 
							"org.syritro.layout.grid", 
							new Version(1, 0, 0), 
							Activator.getBundleContext()));
				
		layoutData.addData(child, graphData);
		
		return new Unit(layoutData, getExternalDependencies(dataCollection, dataDependencyCollection, parent, child, arg));
	}


}
