/*
 * Runs an object merge after a merge dialog has been filled in. The background step only hands the
 * dialog back. done then runs on the event thread and, if the dialog's OK/Cancel panel reports OK,
 * merges objects of the chosen type by the chosen attribute in the view's workspace graph,
 * honouring the ignore-null flag. Failures are shown in the shared exception dialog.
 */
package org.syritro.gui.swing.util;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.dialog.ObjectMergeDialog;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.ObjectMerge;

public class MergeWorker extends SwingWorker<ObjectMergeDialog, String> {

	final SwingFrame workspaceFrame;
	final ObjectsSelectorView view;
	ObjectMergeDialog dialog;

	public MergeWorker(SwingFrame workspaceFrame, ObjectMergeDialog dialog, ObjectsSelectorView view) {
		this.workspaceFrame = workspaceFrame;
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	protected ObjectMergeDialog doInBackground() throws Exception {
		return dialog;
	}

	@Override
	protected void process(List<String> chunks) {
	}

	@Override
	protected void done() {
		if (dialog.getOkCancelPanel().getStatus() == OkCancelPanel.Status.OK) {
			try {
				get();

				ObjectMerge.merge(view.getWorkspaceGraph(), dialog.getObjectType(), dialog.getAttribute(), dialog.getIgnoreNull());
			} catch (InterruptedException e) {
				SwingExceptionDialog.getInstance().setText(e);
			} catch (ExecutionException e) {
				SwingExceptionDialog.getInstance().setText(e);
			}
		}
	}

}
