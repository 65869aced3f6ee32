/*
 * Bootstraps the bundle: start keeps the context, preferences and a new Workspace in static
 * fields, then registers the workspace as the WorkspaceService. One listener is attached to both
 * service and bundle events, and a CommandLine bound to that workspace is registered as the
 * CommandLineService. The statics are set before anything is registered, so code reached through
 * getBundleContext or the workspace field sees them once start has run.
 */
package org.syritro.osgi;

import java.util.Hashtable;
import java.util.logging.LogManager;

import org.syritro.workspace.CommandLine;
import org.syritro.workspace.CommandLineService;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceService;
import org.syritro.workspace.WorkspaceServiceListener;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {

	public static Preferences preferences;
	protected static BundleContext context;
	public static Workspace workspace;

	public void start(final BundleContext context) throws Exception {

		Activator.context = context;
		preferences = PreferenceUtils.getPreferences(context.getBundle());

		final Workspace
			workspace = new Workspace(context, preferences);
		Activator.workspace = workspace;

		LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Navigator Equinox Application Start");
		context.registerService(WorkspaceService.class.getName(), workspace, new Hashtable<>());

		final WorkspaceServiceListener
		workspaceServiceListener = new WorkspaceServiceListener(workspace, context);

		context.addServiceListener(workspaceServiceListener);
		context.addBundleListener(workspaceServiceListener);

		final CommandLine
			commandLine = new CommandLine();
		// The command line is bound before it is registered, so any consumer of CommandLineService
		// gets one already tied to the workspace.
		commandLine.bindToWorkspace(workspace);
		context.registerService(CommandLineService.class.getName(), commandLine, new Hashtable<>());
	}

	public void stop(final BundleContext context) throws Exception {
	}

	public static BundleContext getBundleContext() {
		return Activator.context;
	}
}
