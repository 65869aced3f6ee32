/*
 * Creates a workspace graph from a name the user enters. getWorkspaceGraph gets the
 * WorkspaceService through the org.syritro bundle's context, shows the blocking NewGraphDialog,
 * and creates a graph with the chosen name. It then releases the service and disposes the dialog.
 * It returns null after a cancel or an IOException.
 */
package org.syritro.gui.swing.defaultbundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;

import org.syritro.defaultbundle.NewGraph;
import org.syritro.osgi.OSGiUtils;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class NewGraphGenerator implements NewGraph, WorkspaceGraphFactory {
	public NewGraphGenerator(){
	}

	public WorkspaceGraph getWorkspaceGraph(Object... args){
		BundleContext context = OSGiUtils.getBundle("org.syritro").getBundleContext();
		ServiceReference<?> serviceReference = context.getServiceReference(WorkspaceService.class.getName());
		WorkspaceService workspace = (WorkspaceService) context.getService(serviceReference);

		WorkspaceGraph workspaceGraph = null;
		// The dialog's constructor does not use its argument.
		NewGraphDialog newGraphDialog = new NewGraphDialog(null);
		if (newGraphDialog.graphName != null) {
			try {
				workspaceGraph = workspace.newWorkspaceGraph(newGraphDialog.graphName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// ungetService balances getService even when no graph was created.
		context.ungetService(serviceReference);
		newGraphDialog.dispose();

		return workspaceGraph;
	}

	public WorkspaceGraphFactory getWorkspaceGraphFactory() {
		return this;
	}

	public List<LogRecord> getLogRecords() {
		return logRecords;
	}
	List<LogRecord> logRecords = new ArrayList<>();
}
