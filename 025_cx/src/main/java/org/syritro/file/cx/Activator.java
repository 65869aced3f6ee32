/*
 * Registers a CX file-open service and a CX file-save service with the OSGi framework when the
 * bundle starts, and keeps the bundle context in a static field. CXFileParser reads that context
 * through getContext to build its BundledService references, so parsing relies on start having
 * run; stop sets the field back to null.
 */
package org.syritro.file.cx;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	
    /**
     * Shared by all instances; null before start and after stop.
     */
    private static BundleContext context;


    static BundleContext getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext bundleContext) throws Exception {
     
    	context = bundleContext;
    	
    	Hashtable<String, Object> properties = new Hashtable<String, Object>();
		CXFileOpen cXFileOpen = new CXFileOpen();
		properties.put("DISPLAY_NAME", "CX File Open");
		properties.put("SERVICE_NAME", "CX_FILE_OPEN");
		context.registerService(FileOpen.class.getName(), cXFileOpen, properties);
		
			
		final CXFileSave cXFileSave = new CXFileSave();
		Hashtable<String, String> properties1 = new Hashtable<String, String>();
		properties1.put("DISPLAY_NAME", CXFileSave.class.getName());
		properties1.put("SERVICE_NAME", CXFileSave.class.getName());
		// Unlike the open service's fixed strings, the save service uses its class name for both
		// properties.
		context.registerService(FileSave.class.getName(), cXFileSave, properties1);
			
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext bundleContext) throws Exception {
        Activator.context = null;
    }

}
