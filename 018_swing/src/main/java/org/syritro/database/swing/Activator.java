/*
 * Publishes one DatabaseMenu as a GUIMenuItem service when the OSGi bundle starts; stop does
 * nothing, because the framework unregisters a stopping bundle's services itself.
 */
package org.syritro.database.swing;

import java.util.Hashtable;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * {@inheritDoc}
	 */
	public void start(BundleContext context) throws Exception {
		// register the database menu as an OSGi menu item service
		Hashtable<String, Object> props = new Hashtable<>();
		props.put("DISPLAY_NAME", "Database");
		props.put("SERVICE_NAME", "DatabaseMenu");
		props.put("MENU_PATH", new String[] {});
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		// Registering under the interface's class name lets GUIMenuItem service lookups find this
		// menu.
		context.registerService(GUIMenuItem.class.getName(), new DatabaseMenu(), props);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(BundleContext context) throws Exception {
	}

}
