/*
 * Wires the layout bundle into the application at start-up: it stores the bundle context and the
 * bundle's preferences in static fields, then registers two menu services, a workspace observer
 * and a preference editor. The other classes in this package read those static fields, so they
 * work only after start has run.
 */
package org.syritro.layout.swing;

import java.util.Hashtable;

import org.syritro.graph.data.UnitManagerObserver;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	/**
	 * Root preferences of this bundle; the child nodes PREFERRED_LAYOUT and EXECUTE_LAYOUT are
	 * read and written below it.
	 */
	public static Preferences preferences;

	public static BundleContext bundleContext;

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	@Override
	public void start(BundleContext context) throws Exception {

		// Both statics are set before any service is registered, since the registered objects
		// reach them through Activator.
		bundleContext=context;
		preferences=PreferenceUtils.getPreferences(bundleContext.getBundle());
		Hashtable<String,Object> properties;

		//the menu
		properties=new Hashtable<String,Object>();
		properties.put("DISPLAY_NAME","Layout");
		properties.put("SERVICE_NAME","Layout Menu");
		properties.put("MENU_PATH",new String[]{});
		properties.put("FRAME_ELEMENT",Boolean.TRUE);
		context.registerService(	GUIMenuItem.class.getName(),
				new LayoutMenu(),
				properties);

		properties=new Hashtable<String,Object>();
		properties.put("DISPLAY_NAME","Static Layout");
		properties.put("SERVICE_NAME","Static Layout Menu");
		// The single path entry equals the DISPLAY_NAME given to the first menu registered above.
		properties.put("MENU_PATH",new String[]{"Layout"});
		properties.put("FRAME_ELEMENT",Boolean.TRUE);
		context.registerService(	GUIMenuItem.class.getName(),
				new StaticLayoutMenu(),
				properties);

		//workspace listener
		UnitManagerObserver layoutWorkspaceGraphObserver= new LayoutWorkspaceGraphObserver();
		Hashtable<String,String> observerProperties=new Hashtable<String,String>();        	
		observerProperties.put("DISPLAY_NAME", "LayoutWorkspaceGraphListener");
		observerProperties.put("SERVICE_NAME", "LayoutWorkspaceGraphListener");
		context.registerService(
				UnitManagerObserver.class.getName(), 
				layoutWorkspaceGraphObserver,
				observerProperties);

		//preferences
		context.registerService(PreferenceEditor.class.getName(), new LayoutPreferencesEditor(),new Hashtable<String,Object>());
	}

	@Override
	public void stop(BundleContext context) throws Exception {

	}

}
