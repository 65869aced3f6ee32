/*
 * Publishes this bundle's GraphML support when the OSGi bundle starts. start stores the bundle
 * context in a static field, then registers one GraphMLFileOpen instance as a FileOpen service and
 * one GraphMLFileSave instance as a FileSave service. stop does nothing.
 */
package org.syritro.file.graphml;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	
	/**
	 * Static field that is null until start runs. GraphMLFileSave.getFileOpen reads it through
	 * getBundleContext.
	 */
	public static BundleContext bundleContext;
	
	public static BundleContext getBundleContext(){
		return bundleContext;
	}

   public void start(BundleContext context) throws Exception {
	   
	   Activator.bundleContext = context;
	   
	   // Register Open Action for open dialog
	   GraphMLFileOpen graphMLFileOpen = new GraphMLFileOpen();
	   Hashtable<String, String> openProperties = new Hashtable<String, String>();
	   // Both properties are set to the implementing class name.
	   openProperties.put("DISPLAY_NAME", GraphMLFileOpen.class.getName());
	   openProperties.put("SERVICE_NAME", GraphMLFileOpen.class.getName());
       context.registerService(FileOpen.class.getName(), graphMLFileOpen, openProperties);
	   
	   // Register Save Action for save dialog
	   GraphMLFileSave graphMLFileSave = new GraphMLFileSave();
	   Hashtable<String, String> saveProperties = new Hashtable<String, String>();
	   saveProperties.put("DISPLAY_NAME", GraphMLFileSave.class.getName());
	   saveProperties.put("SERVICE_NAME", GraphMLFileSave.class.getName());
      context.registerService(FileSave.class.getName(), graphMLFileSave, saveProperties);
   }

   public void stop(BundleContext context) throws Exception {
   }

}
