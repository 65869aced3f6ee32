/*
 * Loads the bundle's stored preferences and wraps them in an IIDPreferences that other classes
 * reach through a static field, then publishes one IIDAction as a WorkspaceAction service. That
 * static field stays null until start runs.
 */
package org.syritro.database.iid;

import java.util.Hashtable;

import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	public static BundleContext bundleContext;

	protected static IIDPreferences iidPreferences;
	
	public static IIDPreferences getPreferences() {
		return iidPreferences;
	}

	public void start(BundleContext context) throws Exception {

		bundleContext = context;

		Preferences preferences = PreferenceUtils.getPreferences(context.getBundle());
		preferences.flush();
		iidPreferences = new IIDPreferences(preferences);

		// These service properties tell the workspace where to show the action: a menu path, a
		// frame flag, a display label and the service name.
		@SuppressWarnings("rawtypes")
		Hashtable table = new Hashtable();
		table.put("MENU_PATH", new String[] { "Database" });
		table.put("FRAME_ELEMENT", Boolean.TRUE);
		table.put("DISPLAY_NAME", "IID...");
		table.put("SERVICE_NAME", IIDAction.class.getName());
		context.registerService(WorkspaceAction.class.getName(),
				new IIDAction(), table);

	}

	public void stop(BundleContext context) throws Exception {
	}
}
