/*
 * Starts the Swing GUI bundle under OSGi. On start it looks up the workspace service, loads the
 * images, reads the bundle's preferences, builds a SwingFramework from them, binds it to the
 * workspace and registers it as a GUIFramework service. Each result is kept in a public static
 * field so other classes can reach it. stop does nothing, so those fields stay set.
 */
package org.syritro.gui.swing;

import java.util.Hashtable;

import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	public static BundleContext bundleContext;

	public static WorkspaceService workspaceService;

	public static Preferences swingPreferences;

	public static SwingFramework swingFramework;

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		Activator.bundleContext = bundleContext;

		// The lookup expects a WorkspaceService to be registered already, since the reference is
		// fetched and resolved in one step.
		workspaceService = (WorkspaceService) bundleContext.getService(
				bundleContext.getServiceReference(WorkspaceService.class
						.getName()));

		SwingGUIConstants.loadImages();

		swingPreferences = PreferenceUtils.getPreferences(bundleContext
				.getBundle());

		// Preferences must be loaded before this line because the framework is built from them.
		swingFramework = new SwingFramework(swingPreferences);

		swingFramework.bindToWorkspace(workspaceService);

		bundleContext.registerService(GUIFramework.class.getName(),
				swingFramework, new Hashtable<String, Object>());
		
		System.out.println("Swing Bundle Activated.");
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {

	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

}
