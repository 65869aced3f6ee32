package org.syritro.defaultbundle;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the graph index and visible index handlers and the attribute sorter as OSGi services
 * when the bundle starts.
 */
public class Activator implements BundleActivator {
	/**
	 * Set only in start, so getBundleContext returns null until the bundle is active.
	 */
	static BundleContext bundleContext;

	/**
	 * The handlers go under DataHandler and the sorter under ObjectSorter. SERVICE_NAME holds the
	 * implementing class name, the string the callers pass to BundledService.
	 */
	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		{
			GraphIndexHandler service = new GraphIndexHandler();
			Hashtable<String,String> properties = new Hashtable<String,String>();

			properties.put("SERVICE_NAME", GraphIndexHandler.SERVICE_NAME);
			properties.put("DISPLAY_NAME", "Graph Index");
			context.registerService(DataHandler.class.getName(), service, properties);
		}

		{
			VisibleIndexHandler service = new VisibleIndexHandler();
			Hashtable<String,String> properties = new Hashtable<String,String>();

			properties.put("SERVICE_NAME", VisibleIndexHandler.SERVICE_NAME);
			properties.put("DISPLAY_NAME", "Visible Index");
			context.registerService(DataHandler.class.getName(), service, properties);
		}

		{
			AttributeSorter service = new AttributeSorter();
			Hashtable<String,String> properties = new Hashtable<String,String>();

			properties.put("SERVICE_NAME", AttributeSorter.class.getName());
			properties.put("DISPLAY_NAME", "Attribute Sort");
			context.registerService(ObjectSorter.class.getName(), service, properties);
		}
	}

	/**
	 * The framework unregisters the services when the bundle stops.
	 */
	public void stop(BundleContext context) throws Exception {
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}
}
