/*
 * Creates the data unit that adds a projection layout to a workspace. A fresh ProjectionLayout is
 * wrapped in BundledData together with a BundledService that points to ProjectionLayoutHandler in
 * this bundle, which lets the layout be saved and loaded. getUnit stores it under the child name
 * and adds the external dependencies computed by the parent factory, so Activator must have
 * started first to supply the bundle context.
 */
package org.syritro.layout.projection;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.layout.dynamic.DefaultLayoutFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class ProjectionLayoutFactory extends DefaultLayoutFactory {
	public static final String DEFAULT_NAME = "Projector";
	
	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, String child,
			Object... arg) {
		DataCollection unitCollection = new DataCollection();
		BundledData<? extends ProjectionLayout> graphData = new BundledData(
				new ProjectionLayout(), new BundledService(
						ProjectionLayoutHandler.class.getName(), DataHandler.class.getName(), "org.syritro.layout.projection", new Version(1,0,0),
						Activator.getBundleContext()));
		unitCollection.addData(child, graphData);
		return new Unit(unitCollection, getExternalDependencies(dataCollection, dataDependencyCollection,
				parent, child, arg));
	}

	@Override
	public String suggestChildName() {
		return DEFAULT_NAME;
	}
}
