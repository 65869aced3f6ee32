/*
 * Registers the projection layout with the OSGi service registry when the bundle starts. A
 * ProjectionLayoutFactory is published as a DynamicLayoutFactory service with a display name and
 * service name, and a ProjectionLayoutHandler is published as a DataHandler service. The bundle
 * context is kept in a static field so that the factory can later build bundled services from it.
 */
package org.syritro.layout.projection;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.syritro.layout.dynamic.DynamicLayoutFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Set only in start, so getBundleContext returns null until the bundle has started.
	 */
	private static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		ProjectionLayoutFactory layoutFactory = new ProjectionLayoutFactory();
		Hashtable<String, String> table = new Hashtable<>();
		table.put("DISPLAY_NAME",
				ProjectionLayoutFactory.DEFAULT_NAME);
		table.put("SERVICE_NAME",
				ProjectionLayout.class.getName());
		context.registerService(DynamicLayoutFactory.class.getName(),
				layoutFactory, table);

		ProjectionLayoutHandler handler = new ProjectionLayoutHandler();
		Hashtable<String, String> table1 = new Hashtable<>();
		table1.put("SERVICE_NAME", ProjectionLayoutHandler.class.getName());
		context.registerService(DataHandler.class.getName(), handler, table1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {

	}
}
