/*
 * Creates new grid variant layouts for the data framework. getUnit wraps a fresh GridVariantLayout
 * in BundledData, tied to a service record naming GridVariantLayoutHandler, stores it under the
 * child key in a new DataCollection, and returns it with the external dependencies computed by the
 * parent factory.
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

public class GridVariantLayoutFactory extends DefaultLayoutFactory {
	public final static String	DEFAULT_NAME	= "Grid Variant";

	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, String child, Object... values) {

		DataCollection dataLinkedHashMap = new DataCollection();

		// The service record gives the handler's service name, the DataHandler interface, this
		// package as bundle, version 1.0.0 and the bundle context from Activator.
		BundledData<? extends GridVariantLayout> graphData = new BundledData(new GridVariantLayout(), new BundledService(GridVariantLayoutHandler.SERVICE_NAME,
				DataHandler.class.getName(), "org.syritro.layout.grid", new Version(1, 0, 0), Activator.getBundleContext()));
		dataLinkedHashMap.addData(child, graphData);

		return new Unit(dataLinkedHashMap, getExternalDependencies(dataCollection, dataDependencyCollection, parent, child, values));
	}

	public String suggestChildName() {
		return DEFAULT_NAME;
	}

}
