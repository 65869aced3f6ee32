/*
 * Registers a StoredTableHandler as an OSGi DataHandler service on bundle start and keeps the
 * bundle context in a static field, which stored tables and the handler read to reach other
 * services; stop does nothing.
 */
package org.syritro.mapdb.storedtable;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	
	public static BundleContext bundleContext;

	
	public void start( BundleContext aBundleContext )
		throws Exception {
		
		bundleContext = aBundleContext;
		
		DataHandler<StoredTable> aSTHandler = new StoredTableHandler();
		
		Hashtable<String, String> someParameters = new Hashtable<String,String>();
		
		// Service properties carry the handler's class name and a display label.
		someParameters.put("SERVICE_NAME", StoredTableHandler.class.getName());
		someParameters.put("DISPLAY_NAME", "StoredTableHandler");

		
		aBundleContext.registerService(DataHandler.class.getName(), aSTHandler, someParameters);
		
		
	}

	public void stop( BundleContext aBundleContext )
		throws Exception { }
	
	public static BundleContext getBundleContext() {
		return bundleContext;
	}

}
