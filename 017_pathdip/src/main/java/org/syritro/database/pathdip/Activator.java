/*
 * On bundle start, keeps the bundle context, wraps the bundle's preference node in a
 * PathDIPPreferences held statically, and registers one PathDIPAction as a WorkspaceAction service
 * with its menu path, display name and service name as properties.
 */
package org.syritro.database.pathdip;

import java.util.Hashtable;

import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	public static BundleContext bundleContext; 
	
	protected static PathDIPPreferences pathdipPreferences;
	
	public static PathDIPPreferences getPreferences() {
		return pathdipPreferences;
	}
	
	public void start(BundleContext context) throws Exception {
		
		bundleContext = context;
		
		Preferences preferences = PreferenceUtils.getPreferences(context.getBundle());
		preferences.flush();
		// Other classes read this static field directly, so until start has run they see null.
		pathdipPreferences = new PathDIPPreferences(preferences);
		
		// Registering action
		Hashtable<String,Object> props = new Hashtable<String,Object>();
		props.put("MENU_PATH", new String[] { "Database" });
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		props.put("DISPLAY_NAME", "PathDIP...");
		props.put("SERVICE_NAME", PathDIPAction.class.getName());
		context.registerService(WorkspaceAction.class.getName(), new PathDIPAction(), props);
	
	}

	public void stop(BundleContext context) throws Exception {
		
	}

}
