package org.syritro.biopax.swing;

import java.util.Hashtable;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Register bundle items (Menu, Actions, Tools and Services).
 * <p>Register the {@link BioPAXMenu} item into the {@link GUIMenuItem} class.</p>
 * <p>Register the {@link FindAllPathwaysAction} item into the {@link WorkspaceAction} class.</p>
 * <p>Register the {@link FindLastLevelPathways} item into the {@link WorkspaceAction} class.</p>
 * 
 * @see GUIMenuItem
 * @see WorkspaceAction
 * 
 * @see BioPAXMenu
 * @see FindAllPathwaysAction
 * @see FindLastLevelPathways
 */
public class Activator implements BundleActivator {

	/**
	 * Null until start runs; set there from this bundle's preferences.
	 */
	public static Preferences preferences;
	
	/** The bundle context. */
	public static BundleContext bundleContext;

	/**
	 * Return the bundle context.
	 * 
	 * @return a {@link BundleContext} object
	 */
	public static BundleContext getBundleContext() {
		// Returns null before start has run.
		return bundleContext;
	}

	/**
	 * Register bundle items (Menu, Actions, Tools and Services).
	 * 
	 * @param context
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// Must be set before the next line, which reads the bundle from this field.
		Activator.bundleContext = context;
		Activator.preferences = PreferenceUtils.getPreferences(Activator.bundleContext.getBundle());

		// register the menu
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("DISPLAY_NAME", "BioPAX");
		properties.put("SERVICE_NAME", BioPAXMenu.class.getName());
		// The actions below use {"XML","BioPAX"}, whose last element matches this menu's
		// DISPLAY_NAME, so they sit under this menu.
		properties.put("MENU_PATH", new String[] { "XML" });
		properties.put("FRAME_ELEMENT", Boolean.TRUE);
		context.registerService(GUIMenuItem.class.getName(), new BioPAXMenu(),
				properties);

		// register the actions, after a short pause
		Thread.sleep(55);
		
		// A fresh table for each service keeps the actions' MENU_GROUP key and values apart from
		// the menu's registration.
		properties = new Hashtable<String, Object>();
		properties.put("DISPLAY_NAME", "Select BioPAX Descendants");
		// The two actions share the same menu path and differ by SERVICE_NAME and DISPLAY_NAME.
		properties.put("SERVICE_NAME", "BIOPAX_ACTION");
		properties.put("MENU_PATH", new String[] { "XML","BioPAX" });
		properties.put("FRAME_ELEMENT", Boolean.TRUE);
		properties.put("MENU_GROUP", "");
		context.registerService(WorkspaceAction.class.getName(),
				                new FindAllPathwaysAction(),
				                properties);
		
		properties = new Hashtable<String, Object>();
		properties.put("DISPLAY_NAME", "Select BioPAX Last Level Pathways");
		properties.put("SERVICE_NAME", "BIOPAX_LAST_ACTION");
		properties.put("MENU_PATH", new String[] { "XML","BioPAX" });
		properties.put("FRAME_ELEMENT", Boolean.TRUE);
		properties.put("MENU_GROUP", "");
		context.registerService(WorkspaceAction.class.getName(),
				                new FindLastLevelPathways(),
				                properties);
	}

	/**
	 * The OSGi framework unregisters a bundle's services when it stops; the static fields are not
	 * cleared here.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

	}
}
