package org.syritro.database.mirdip;

import java.util.Hashtable;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Registers the mirDIP menu under "Database" and its three searches (gene to microRNA, microRNA
 * to gene, and between genes and microRNAs) in it. The bundle's preferences hold the service
 * address that mirDIP_Http reads.
 */
public class Activator implements BundleActivator {

	public static BundleContext bundleContext;

	/**
	 * Null until start runs.
	 */
	public static Preferences preferences;

	public void start(BundleContext context) throws Exception {
		bundleContext = context;
		preferences = PreferenceUtils.getPreferences(context.getBundle());

		// The menu sits in "Database"; the actions name it as the last part of their path.
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put("DISPLAY_NAME", "mirDIP");
		props.put("SERVICE_NAME", MirDIPMenu.class.getName());
		props.put("MENU_PATH", new String[] { MirDIPMenu.PATH[0] });
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		context.registerService(GUIMenuItem.class.getName(), new MirDIPMenu(), props);

		props = new Hashtable<String, Object>();
		props.put("DISPLAY_NAME", "Search For Gene Interactions...");
		props.put("SERVICE_NAME", GeneAction.SERVICE_NAME);
		props.put("MENU_PATH", MirDIPMenu.PATH);
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		context.registerService(WorkspaceAction.class.getName(), new GeneAction(), props);

		props = new Hashtable<String, Object>();
		props.put("DISPLAY_NAME", "Search For Micro RNA Interactions...");
		props.put("SERVICE_NAME", MrnaAction.SERVICE_NAME);
		props.put("MENU_PATH", MirDIPMenu.PATH);
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		context.registerService(WorkspaceAction.class.getName(), new MrnaAction(), props);

		props = new Hashtable<String, Object>();
		props.put("DISPLAY_NAME", "Bidirectional Search...");
		props.put("SERVICE_NAME", BidirectionalAction.SERVICE_NAME);
		props.put("MENU_PATH", MirDIPMenu.PATH);
		props.put("FRAME_ELEMENT", Boolean.TRUE);
		context.registerService(WorkspaceAction.class.getName(), new BidirectionalAction(), props);
	}

	public void stop(BundleContext context) throws Exception {
	}
}
