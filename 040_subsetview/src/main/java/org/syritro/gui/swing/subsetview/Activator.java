/*
 * Publishes a SubsetViewFactory as an OSGi ViewFactory service at bundle start, tagged with a
 * display name and its class name. It also keeps the bundle context in a static field for other
 * code to fetch.
 */
package org.syritro.gui.swing.subsetview;

import java.util.Hashtable;

import org.syritro.gui.swing.view.ViewFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public void start(BundleContext context) throws Exception {
		Activator.bundleContext = context;

		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("DISPLAY_NAME", "Subsets");
		properties.put("SERVICE_NAME", SubsetViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(), new SubsetViewFactory(), properties);
	}

	/**
	 * Nothing is unregistered here; the OSGi framework removes a bundle's services when that
	 * bundle stops.
	 */
	public void stop(BundleContext context) throws Exception {
	}
}
