/*
 * OSGi bundle activator that, on start, stores the bundle context statically and registers an XML
 * loader as a FileOpen service with display and service name properties; stop does nothing.
 */
package org.syritro.file.version2;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.syritro.file.version2.xml.NavigatorXMLFileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
    /**
     * Stays null until start runs, so getBundleContext returns null before then.
     */
    static BundleContext bundleContext;

    /** 
     *  Registers the Navigator 2.x XML loader as a {@link FileOpen} service.
     */
    public void start(BundleContext ctx) throws Exception 
    {
	bundleContext = ctx;  
	NavigatorXMLFileOpen serviceInstance = new NavigatorXMLFileOpen();
	Hashtable<String,String> table = new Hashtable<String,String>();
	table.put("DISPLAY_NAME", "Navigator 2.x XML Loader");
	table.put("SERVICE_NAME", "Navigator 2.x XML Loader");
	// Registered under the interface name so FileOpen lookups find it.
	ctx.registerService(FileOpen.class.getName(), serviceInstance, table);
    }

    public void stop(BundleContext ctx) throws Exception 
    {
    }

    public static BundleContext getBundleContext() 
    { 
	return bundleContext;
    }
}
