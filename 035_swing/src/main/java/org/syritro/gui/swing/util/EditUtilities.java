/*
 * Entry points for copy, delete, paste and merge actions on a frame's graph views. Each builds the
 * matching SwingWorker and passes it to a new LongTaskMediator with a label, true and the frame.
 * Paste and merge first check a precondition and build their dialog, which the worker receives
 * together with the view.
 */
package org.syritro.gui.swing.util;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.dialog.ObjectMergeDialog;
import org.syritro.gui.swing.dialog.ObjectPasteDialog;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class EditUtilities {

	SwingFrame workspaceFrame;
	GraphView currentView;

	public EditUtilities(SwingFrame workspaceFrame) {
		this.workspaceFrame = workspaceFrame;
	}

	public void copy(ObjectsSelectorView view) {
		CopyWorker worker = new CopyWorker(workspaceFrame, view);
		LongTaskMediator mediator = new LongTaskMediator();
		mediator.run(worker, "Copying", true, workspaceFrame);
	}

	/**
	 * Both flags are true, so selected nodes and selected edges are removed together.
	 */
	public void deleteNodes(ObjectsSelectorView view) {
		// A null view starts no worker.
		if (view != null) {
			DeleteWorker worker = new DeleteWorker(workspaceFrame, view, true, true);
			LongTaskMediator mediator = new LongTaskMediator();
			mediator.run(worker, "Deleting", true, workspaceFrame);
		}
	}

	public void deleteEdges(ObjectsSelectorView view) {
		if (view != null) {
			// node=false keeps selected nodes out of the drop set.
			DeleteWorker worker = new DeleteWorker(workspaceFrame, view, true, false);
			LongTaskMediator mediator = new LongTaskMediator();
			mediator.run(worker, "Deleting", true, workspaceFrame);
		}
	}

	public void paste(ObjectsSelectorView view) {
		// Without clipboard content paste does nothing. The dialog receives the clipboard objects,
		// the graph they came from and the current view's graph as the target.
		if (workspaceFrame.getSwingFramework().getWorkspaceService().getClipboard() != null) {
			ObjectPasteDialog dialog = new ObjectPasteDialog(workspaceFrame.getFrame(), workspaceFrame.getSwingFramework()
					.getWorkspaceService().getClipboard(), workspaceFrame.getSwingFramework().getWorkspaceService().getClipboardGraph(),
					workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph());
			PasteWorker worker = new PasteWorker(workspaceFrame, dialog, view);
			LongTaskMediator mediator = new LongTaskMediator();
			mediator.run(worker, "Pasting", true, workspaceFrame);
		}
	}

	public void merge(ObjectsSelectorView view) {
		// Merging starts only if the current graph defines at least one type.
		if (workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph().findTypes().count() > 0) {
			ObjectMergeDialog dialog = new ObjectMergeDialog(workspaceFrame.getFrame(), workspaceFrame.getCurrentGraphViewComponent()
					.getWorkspaceGraph());
			MergeWorker worker = new MergeWorker(workspaceFrame, dialog, view);
			LongTaskMediator mediator = new LongTaskMediator();
			mediator.run(worker, "Merging", true, workspaceFrame);
		}
	}
}
