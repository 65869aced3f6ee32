/*
 * Imports a file into an existing workspace graph through a bundled FileImport service.
 * doInBackground only publishes status and sets progress, returning the graph given to the
 * constructor. The service lookup and the importFile call run in done() on the event dispatch
 * thread. Afterwards the service and the file's directory are recorded as recent.
 */
package org.syritro.gui.swing.util;

import java.io.File;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.file.FileImport;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.BundleException;

public class FileImportWorker extends SwingWorker<WorkspaceGraph, String> {

	BundledService<FileImport> fileImport;
	File file;
	WorkspaceService workspaceService;
	WorkspaceGraph graph;


	public FileImportWorker(WorkspaceService workspaceService, BundledService<FileImport> fileImport, WorkspaceGraph graph, File file) {
		this.workspaceService = workspaceService;
		this.fileImport = fileImport;
		this.graph = graph;
		this.file = file;
	}

	@Override
	protected WorkspaceGraph doInBackground() throws Exception {

		publish("Start");
		setProgress(0);

		publish("Complete");
		setProgress(100);
		return graph;
	}

	@Override
	protected void done() {
		try {
			WorkspaceGraph graph = get();
			// A null graph means nothing is imported.
			if (graph != null) {
				// Bundle lookup can throw BundleException, shown in the exception dialog below.
				FileImport fileImport = this.fileImport.getServiceFromBundle();
				setProgress(50);
				fileImport.importFile(file, graph, workspaceService);
				FileUtilities.setRecentFileImport(this.fileImport);
				FileUtilities.setRecentDirectory(file);

			}
		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (BundleException e) {
			// Cancellation is swallowed without a message.
			SwingExceptionDialog.getInstance().setText(e);
		} catch (CancellationException e) {
		}
	}

	@Override
	protected void process(List<String> chunks) {
	}

}
