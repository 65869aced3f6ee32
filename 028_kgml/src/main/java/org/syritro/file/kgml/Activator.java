/*
 * Registers a KGMLFileOpen as a FileOpen service when the bundle starts, tagged with display and
 * service names, and keeps the bundle context in a static field.
 */
package org.syritro.file.kgml;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Read by KGMLFileParser when it bundles XML data, so it is set only after start has run.
	 */
	static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 * Called whenever the OSGi framework starts our bundle
	 */
	public void start(BundleContext bc) throws Exception {
		bundleContext = bc;
		Hashtable<String, Object> properties =
				new Hashtable<String, Object>();
		FileOpen service=new KGMLFileOpen();
		properties.put("DISPLAY_NAME", "KGML File Open");
		properties.put("SERVICE_NAME", "KGML_FILE_OPEN");
		bc.registerService(FileOpen.class.getName(), service, 
				properties);
	}

	/**
	 * Called whenever the OSGi framework stops our bundle
	 */
	public void stop(BundleContext bc) throws Exception {
	}
}
