package org.syritro.file.sif;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle, starting and stopping the
 * bundle. It registers the SIF file open service.
 */
public class Activator implements BundleActivator {

	/**
	 * Set in start() so getContext() can hand the bundle context to other classes in this package.
	 */
	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}

	/**
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;

		sifFileOpen fileOpenService = new sifFileOpen();

		Hashtable<String, String> table = new Hashtable<String, String>();
		// Both properties carry the class name; the service is looked up under the FileOpen
		// interface name.
		table.put("DISPLAY_NAME", sifFileOpen.class.getName());
		table.put("SERVICE_NAME", sifFileOpen.class.getName());
		bundleContext.registerService(FileOpen.class.getName(), fileOpenService,
				table);
	}

	/**
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext bundleContext) throws Exception {
	}

}
