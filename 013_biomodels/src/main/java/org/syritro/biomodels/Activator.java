/*
 * Registers one BioModelsAction under the WorkspaceAction interface name at bundle start, with a
 * property table for its display name, service name, menu path and group. It also keeps the bundle
 * context in a static field that getBundleContext exposes.
 */
package org.syritro.biomodels;

import java.util.Hashtable;

import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activates the plugin and register its 
 * {@link org.syritro.workspace.WorkspaceAction} implementation as an OSGI
 * service.
 */
public class Activator implements BundleActivator {

	/**
	 * Set only in start, so this is null until the bundle starts; stop leaves it unchanged.
	 */
	static BundleContext bundleContext; 

    public static BundleContext getBundleContext() {
        return bundleContext;
    }
	
	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		Hashtable<String, Object> table = new Hashtable<String,Object>();
		table.put("DISPLAY_NAME", "BioModels");
		table.put("SERVICE_NAME", "BIOMODELS_ACTION");
		table.put("MENU_PATH", new String[]{"Database"});
		table.put("FRAME_ELEMENT", true);
		table.put("MENU_GROUP", "");
		context.registerService(WorkspaceAction.class.getName(), new BioModelsAction(),table);

	}

	@Override
	public void stop(BundleContext arg0) throws Exception {
		//Nothing to do
	}

}
