/*
 * Registers two Swing menu services in the OSGi service registry when the bundle starts and keeps
 * the bundle context in a static field. Test classes read that context to look up other services.
 * The second registration's MENU_PATH names "Developer", the DISPLAY_NAME given to the first. stop
 * is empty, so nothing is unregistered here.
 */
package org.syritro.developer.junit;

import java.util.Hashtable;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	public static Preferences preferences;

	/**
	 * Static and null until start runs, so getBundleContext returns null before this bundle has
	 * started.
	 */
	public static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	
	
	@Override
	public void start(BundleContext context) throws Exception {
		bundleContext = context;

		Hashtable<String, Object> developerProperties = new Hashtable<String, Object>();
		developerProperties.put("DISPLAY_NAME", "Developer");
		developerProperties.put("SERVICE_NAME", "Developer Menu");
		// An empty path, where the second service below uses a one-element path.
		developerProperties.put("MENU_PATH", new String[0]);
		developerProperties.put("FRAME_ELEMENT", true);
		context.registerService(GUIMenuItem.class.getName(), new DeveloperMenu(), developerProperties);

		Hashtable<String, Object> menuProperties = new Hashtable<String, Object>();
		menuProperties.put("DISPLAY_NAME", "Unit Tests");
		menuProperties.put("SERVICE_NAME", "Unit Tests Menu");
		menuProperties.put("MENU_PATH", new String[] {"Developer"});
		menuProperties.put("FRAME_ELEMENT", true);
		
		context.registerService(GUIMenuItem.class.getName(), new IntegrationTestMenu(), menuProperties);
		
		System.out.println("Unit Test Bundle Initialized and Registered");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
