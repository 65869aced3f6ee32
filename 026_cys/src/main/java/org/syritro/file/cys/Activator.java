/*
 * Registers one CysFileOpen as an OSGi FileOpen service when the bundle starts, and keeps the
 * bundle context in a static field that getContext returns until stop clears it.
 */
package org.syritro.file.cys;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void start(BundleContext bundleContext) throws Exception {
		context = bundleContext;
		
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		
		CysFileOpen service = new CysFileOpen();
		map.put("DISPLAY_NAME", "Cys File Open");
		map.put("SERVICE_NAME", "CYS_FILE_OPEN");
		// Registering under the FileOpen interface name lets lookups for FileOpen find this
		// opener; the two map entries travel with it as service properties.
		context.registerService(FileOpen.class.getName(), service, map);
	}

	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		Activator.context = null;
	}

}
