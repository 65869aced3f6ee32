/*
 * Keeps the bundle context in a static field when the bundle starts and publishes one
 * XMLGraphDataHandler as a DataHandler service, tagged with its SERVICE_NAME; stop does nothing,
 * since the framework unregisters a bundle's services when it stops.
 */
package org.syritro.xml;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the XMLGraphDataHandler, which the file formats look up by bundle name
 * "org.syritro.xml" and version 1.0.0.
 */
public class Activator implements BundleActivator {

	/**
	 * Static so other code can reach the context without this activator; null until start runs.
	 */
	static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		XMLGraphDataHandler xmlGraphDataHandler = new XMLGraphDataHandler();
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("SERVICE_NAME", XMLGraphDataHandler.SERVICE_NAME);
		context.registerService(DataHandler.class.getName(), xmlGraphDataHandler, properties);
	}

	public void stop(BundleContext context) throws Exception {
	}

}
