/*
 * Registers an OBOFileOpen as a FileOpen service when the bundle starts, tagged with display and
 * service names, and keeps the bundle context in a static field for other code to read.
 */
package org.syritro.obo.file;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public static BundleContext bundleContext;
	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	public void start(BundleContext context) throws Exception {
		bundleContext = context;			
		OBOFileOpen fileOpen = new OBOFileOpen();
		Hashtable<String,String>  props = new Hashtable<String,String>();
		props.put("DISPLAY_NAME", "OBO File");
		props.put("SERVICE_NAME", "OBO File");
		// The OSGi framework releases this registration when the bundle stops, which is why stop
		// has nothing to do.
		context.registerService(FileOpen.class.getName(), fileOpen, props);
	}

	public void stop(BundleContext context) throws Exception {
	}
}
