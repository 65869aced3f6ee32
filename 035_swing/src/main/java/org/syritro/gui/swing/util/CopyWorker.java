/*
 * Copies the selection of an ObjectsSelectorView to the workspace clipboard once a SwingWorker
 * finishes. The background step only publishes status strings and moves progress from 0 to 100,
 * then returns true. done() runs on the event dispatch thread, reads that result with get() and
 * hands the view's selected objects and graph to the workspace service.
 */
package org.syritro.gui.swing.util;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class CopyWorker extends SwingWorker<Boolean, String> {

	final SwingFrame workspaceFrame;
	final ObjectsSelectorView view;

	public CopyWorker(SwingFrame workspaceFrame, ObjectsSelectorView view) {
		this.workspaceFrame = workspaceFrame;
		this.view = view;
	}

	@Override
	protected Boolean doInBackground() throws Exception {

		publish("Start");
		setProgress(0);

		publish("Complete");
		setProgress(100);
		return true;
	}

	@Override
	protected void done() {
		try {
			// get() rethrows a failure from doInBackground wrapped in ExecutionException, or a
			// CancellationException if the worker was cancelled.
			Boolean result = get();
			if (result) {
				workspaceFrame.getSwingFramework().getWorkspaceService().setClipboard(view.getSelectedObjects(), view.getWorkspaceGraph());
			}
		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (CancellationException e) {
			SwingExceptionDialog.getInstance().setText(e);
		}
	}

	/**
	 * Published status strings are dropped here.
	 */
	@Override
	protected void process(List<String> chunks) {
	}
}
