/*
 * Creates the data unit for one child of an attractor layout. The unit holds a fresh
 * AttractorLayout under the requested child name, plus the external dependencies computed by the
 * base factory.
 */
package org.syritro.layout.attractor;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.layout.dynamic.DefaultLayoutFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class AttractorLayoutFactory extends DefaultLayoutFactory {

    public static final String DEFAULT_NAME = "Attractor";

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Unit getUnit(DataCollection dataCollection,
            DataDependencyCollection dataDependencyCollection, String parent, String child,
            Object... arg1) {

        DataCollection collection = new DataCollection();

        // Ties the layout to the handler service that Activator registers, found by handler class
        // name, DataHandler interface, bundle name and version 1.0.0. Activator.start must have
        // run, or the context passed here is null.
        BundledData<? extends AttractorLayout> graphData =
                new BundledData(new AttractorLayout(), new BundledService(
                        AttractorLayoutHandler.class.getName(), DataHandler.class.getName(),
                        "org.syritro.layout.attractor", new Version(1, 0, 0), Activator
                                .getBundleContext()));

        collection.addData(child, graphData);

        return new Unit(collection, getExternalDependencies(dataCollection,
                dataDependencyCollection, parent, child, arg1));
    }

    public String suggestChildName() {
        return DEFAULT_NAME;
    }

}
