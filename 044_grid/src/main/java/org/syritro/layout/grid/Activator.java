/*
 * Registers, on bundle start, three layout factories under the DynamicLayoutFactory interface and
 * three data handlers under the DataHandler interface, each with a Hashtable of service
 * properties. Factories carry a DISPLAY_NAME and a SERVICE_NAME, while handlers carry only a
 * SERVICE_NAME. The context passed to start is kept in a static field so
 * ForceDirectedLayoutFactory can reach it through getBundleContext when it builds a handler
 * reference. That lookup only returns a context after start has run.
 */
package org.syritro.layout.grid;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.layout.dynamic.DynamicLayoutFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Static, so it is shared by every Activator instance. It stays null until start is called,
	 * and stop does not clear it.
	 */
	private static BundleContext bundleContext;
	
	/**
	 * Returns null if called before start.
	 */
	public static BundleContext getBundleContext()
	{
		return bundleContext;
	}
	
	@Override
	public void start(BundleContext context) throws Exception 
	{
		// Set before any service is registered, so a factory used as soon as it is registered
		// already sees a non-null context.
		bundleContext = context;
		
		//GridVariantLayout and factory
		GridVariantLayoutFactory gridVariantLayoutFactory = new GridVariantLayoutFactory();
		// A Hashtable is used because registerService takes its properties as a Dictionary.
		Hashtable<String,String> gridVariantProperties = new Hashtable<String,String>();
		gridVariantProperties.put("DISPLAY_NAME", "GRID Variant");
		// SERVICE_NAME holds the layout's class name rather than the factory's, so it identifies
		// which layout this factory produces.
		gridVariantProperties.put("SERVICE_NAME", GridVariantLayout.class.getName());
		// The layout factories are registered under the same DynamicLayoutFactory interface, so
		// only their DISPLAY_NAME and SERVICE_NAME properties tell them apart.
		context.registerService(DynamicLayoutFactory.class.getName(), gridVariantLayoutFactory, gridVariantProperties);
		
		//ForceDirectedLayout and factory
		ForceDirectedLayoutFactory forceDirectedLayoutFactory = new ForceDirectedLayoutFactory();
		Hashtable<String,String> forceDirectedProperties = new Hashtable<String,String>();
		forceDirectedProperties.put("DISPLAY_NAME", ForceDirectedLayoutFactory.DEFAULT_NAME);
		forceDirectedProperties.put("SERVICE_NAME", ForceDirectedLayout.class.getName());
		context.registerService(DynamicLayoutFactory.class.getName(), forceDirectedLayoutFactory, forceDirectedProperties);
		
		//GridVariantMultithreadLayout and factory
		GridVariantMultithreadLayoutFactory gridVariantMultithreadLayoutFactory = new GridVariantMultithreadLayoutFactory();
		Hashtable<String,String> gridVariantMultithreadProperties = new Hashtable<String,String>();
		gridVariantMultithreadProperties.put("DISPLAY_NAME", GridVariantMultithreadLayoutFactory.DEFAULT_NAME);
		gridVariantMultithreadProperties.put("SERVICE_NAME", GridVariantMultithreadLayout.class.getName());
		context.registerService(DynamicLayoutFactory.class.getName(), gridVariantMultithreadLayoutFactory, gridVariantMultithreadProperties);
		
		//GridVariantLayout handler
		GridVariantLayoutHandler gridVariantLayoutHandler = new GridVariantLayoutHandler();
		// Handler registrations carry only SERVICE_NAME, the handler's class name.
		// ForceDirectedLayoutFactory refers to its handler by that same name through
		// ForceDirectedLayoutHandler.SERVICE_NAME.
		Hashtable<String,String> gridVariantHandlerProperties = new Hashtable<String,String>();
		gridVariantHandlerProperties.put("SERVICE_NAME", GridVariantLayoutHandler.class.getName());
		context.registerService(DataHandler.class.getName(), gridVariantLayoutHandler, gridVariantHandlerProperties);
		
		//ForceDirectedLayout handler
		ForceDirectedLayoutHandler forceDirectedLayoutHandler = new ForceDirectedLayoutHandler();
		Hashtable<String,String> forceDirectedHandlerProperties = new Hashtable<String,String>();
		forceDirectedHandlerProperties.put("SERVICE_NAME", ForceDirectedLayoutHandler.class.getName());
		context.registerService(DataHandler.class.getName(), forceDirectedLayoutHandler, forceDirectedHandlerProperties);
		
		//GridVariantMultithreadLayout handler
		GridVariantMultithreadLayoutHandler gridVariantMultithreadLayoutHandler = new GridVariantMultithreadLayoutHandler();
		Hashtable<String,String> gridVariantMultithreadHandlerProperties = new Hashtable<String,String>();
		gridVariantMultithreadHandlerProperties.put("SERVICE_NAME", GridVariantMultithreadLayoutHandler.class.getName());
		context.registerService(DataHandler.class.getName(), gridVariantMultithreadLayoutHandler, gridVariantMultithreadHandlerProperties);
	}

	/**
	 * Nothing is unregistered here. The OSGi framework unregisters the services a bundle
	 * registered when that bundle stops.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
