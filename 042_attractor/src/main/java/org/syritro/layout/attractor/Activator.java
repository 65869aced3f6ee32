/*
 * Registers the attractor layout with the OSGi service registry when the bundle starts. It
 * publishes a layout factory under the DynamicLayoutFactory interface and a data handler under
 * DataHandler, each tagged with a SERVICE_NAME property. The bundle context is kept in a static
 * field so the factory can later pass it to the bundled data it creates.
 */
package org.syritro.layout.attractor;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.layout.dynamic.DynamicLayoutFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Null until start runs; the factory reads it through getBundleContext.
     */
    private static BundleContext bundleContext;

    public static BundleContext getBundleContext() {
        return bundleContext;
    }

    public void start(BundleContext context) throws Exception {
        bundleContext = context;

        DynamicLayoutFactory dynamicLayoutFactory = new AttractorLayoutFactory();

        Hashtable<String, String> layoutFactoryProperties = new Hashtable<String, String>();
        layoutFactoryProperties.put("DISPLAY_NAME", "Attractor");
        layoutFactoryProperties.put("SERVICE_NAME", AttractorLayout.class.getName());

        context.registerService(DynamicLayoutFactory.class.getName(), dynamicLayoutFactory,
                layoutFactoryProperties);

        DataHandler<AttractorLayout> dataHandler = new AttractorLayoutHandler();

        Hashtable<String, String> dataHandlerServiceProperties = new Hashtable<String, String>();
        dataHandlerServiceProperties
                .put("SERVICE_NAME", AttractorLayoutHandler.class.getName());

        context.registerService(DataHandler.class.getName(), dataHandler, dataHandlerServiceProperties);
    }

    /**
     * Nothing to undo here; OSGi itself unregisters the services a bundle registered once that
     * bundle stops.
     */
    public void stop(BundleContext context) throws Exception {

    }

}
