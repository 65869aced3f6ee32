/*
 * Registers one SBMLFileOpen as a FileOpen service when the bundle starts, and keeps the bundle
 * context in a static field for other classes in the package.
 */
package org.syritro.file.sbml;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
    /**
     * Null until start runs; the parser reads it when it bundles parsed XML data.
     */
    static BundleContext bundleContext;

    public static BundleContext getBundleContext() {
	return bundleContext;
    }

    public void start(BundleContext bundleContext) throws Exception {
	Activator.bundleContext = bundleContext;
	Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
	SBMLFileOpen sfo = new SBMLFileOpen();
	hashtable.put("DISPLAY_NAME", "SBML File Open");
	hashtable.put("SERVICE_NAME", "SBML_FILE_OPEN");
	bundleContext.registerService(FileOpen.class.getName(), sfo, hashtable);
    }

    public void stop(BundleContext bundleContext) throws Exception {
    }
}
