/*
 * Saves a workspace graph to a file through a FileSave service on a background thread, then
 * repaints the current frame.
 */
package org.syritro.gui.swing.util;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.file.FileSave;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.workspace.WorkspaceGraph;

public class FileSaveWorker extends SwingWorker<WorkspaceGraph, String> {

	FileSave fileSave;
	WorkspaceGraph graph;
	File file;
	SwingFramework swingFramework;

	public FileSaveWorker(SwingFramework swingFramework, FileSave fileSave, WorkspaceGraph graph, File file) {
		this.swingFramework = swingFramework;
		this.fileSave = fileSave;
		this.graph = graph;
		this.file = file;
	}

	@Override
	protected WorkspaceGraph doInBackground() throws Exception {
		publish("Start");
		// Runs on the worker thread, and any exception it throws reaches done() through get() as
		// an ExecutionException.
		fileSave.save(swingFramework.getWorkspaceService(), graph, file);
		setProgress(100);
		return graph;
	}

	@Override
	protected void done() {
		try {
			get();
		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		}
		// Outside the try, so the frame repaints whether or not the save succeeded.
		swingFramework.getCurrentSwingFrame().getFrame().repaint();
	}

	@Override
	protected void process(List<String> chunks) {
	}

}
