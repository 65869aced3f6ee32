/*
 * Builds the loading unit for the multithread grid layout: getUnit pairs a new, empty
 * GridVariantMultithreadLayout with a bundled-service reference to the grid layout handler service
 * at version 1.0.0, stores it under newInnerDependencyTag, and joins that collection with the
 * external dependencies worked out by the inherited helper.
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

public class GridVariantMultithreadLayoutFactory extends DefaultLayoutFactory{
	public static final String DEFAULT_NAME = "Grid Variant Multithread";
	
	public Unit getUnit(DataCollection currentOuterDependencies, DataDependencyCollection newInnerDependencies, String newOuterDependencyTag, String newInnerDependencyTag, java.lang.Object... data)
	{	
		DataCollection loadingCollection = new DataCollection();
		BundledData<? extends GridVariantLayout> graphData = new BundledData<GridVariantLayout>(new GridVariantMultithreadLayout(), new BundledService<GridVariantLayoutHandler>(GridVariantLayoutHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.layout.grid", new Version(1,0,0), Activator.getBundleContext()));
		loadingCollection.addData(newInnerDependencyTag, graphData);	
		
		
		return new Unit(loadingCollection, getExternalDependencies(currentOuterDependencies, newInnerDependencies, newOuterDependencyTag, newInnerDependencyTag, data));
	}
		
	/**
	 * Gives the fixed display name as the suggested name for the child.
	 */
	public String suggestChildName() {
		return DEFAULT_NAME;
	}

}
