/*
 * Builds the unit that attaches a layout controller to existing data. The unit holds a new
 * collection with one DynamicLayoutController, wrapped with a reference to its handler service. It
 * also holds the dependencies that make the controller a child of the data named by args[0] and of
 * any GraphIndex among that data's parents. These parent links are what the controller's addParent
 * later recognises by type.
 */
package org.syritro.layout.dynamic.controller;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syritro.defaultbundle.GraphIndex;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.layout.dynamic.Activator;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class DynamicLayoutControllerFactory implements UnitFactory{

	public static final String dynamiclayoutControllerKey = "DynamicLayoutController";


	@SuppressWarnings("unchecked")
	@Override
	public Unit getUnit(DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, Object... args) {

		DataCollection newCollection = new DataCollection();
		DynamicLayoutController dynamicLayoutController = new DynamicLayoutController();
		// The service is named by the handler's SERVICE_NAME, which matches the property Activator
		// registers the handler under, together with this bundle's name and version 1.0.0.
		BundledService<? extends DataHandler<DynamicLayoutController>> dynamicLayoutControllerBundledService =
				new BundledService(
						DynamicLayoutControllerHandler.SERVICE_NAME,
						DataHandler.class.getName(),
						"org.syritro.layout.dynamic",
						new Version(1,0,0),
						Activator.getBundleContext());
		newCollection.addData(dynamiclayoutControllerKey, new BundledData(dynamicLayoutController, dynamicLayoutControllerBundledService));
		// args[0] must be a String key into dataCollection. If args[0] is "L" and L's parents are
		// a GraphIndex "G" and some other data "X", the set becomes L to controller and G to
		// controller.
		assert(args[0] instanceof String);
		Set<DataDependency> dependencySet = new HashSet<DataDependency>();
		
		dependencySet.add(new DataDependency((String) args[0], dynamiclayoutControllerKey));
		List<String> parents = dataDependencyCollection.getParents((String)args[0]);
		for (String parent: parents) {
			Data data = dataCollection.getData(parent); 
			if (data instanceof GraphIndex) {
				dependencySet.add(new DataDependency(parent, dynamiclayoutControllerKey));
			}
		}
		return new Unit(newCollection,dependencySet);
	}

}
