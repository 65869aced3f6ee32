package org.syritro.file.biopax;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the BioPAX open service when the bundle starts; stop does not unregister it.
 */
public class Activator implements BundleActivator {

	/**
	 * Set in start and read when the graph factory builds the BundledService of its XML data;
	 * null before the bundle starts.
	 */
	public static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		Activator.bundleContext = context;

		// Register Open Action for open dialog
		BioPAXFileOpen fileOpen = new BioPAXFileOpen();
		Hashtable<String, String> openProperties = new Hashtable<String, String>();
		openProperties.put("DISPLAY_NAME", BioPAXFileOpen.class.getName());
		openProperties.put("SERVICE_NAME", BioPAXFileOpen.class.getName());
		context.registerService(FileOpen.class.getName(), fileOpen, openProperties);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
