/*
 * Pastes clipboard objects into the graph of the frame's current graph view. The background step
 * builds an ObjectCopy from the workspace service's clipboard, the clipboard graph and that target
 * graph, then sets progress to 100. done runs on the event thread and, only if the paste dialog
 * ended with OK, feeds the dialog's type and attribute maps into the copy and then performs it.
 * Errors go to the shared exception dialog.
 */
package org.syritro.gui.swing.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.dialog.ObjectPasteDialog;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.ObjectCopy;

public class PasteWorker extends SwingWorker<ObjectCopy, String> {

	final SwingFrame workspaceFrame;
	ObjectPasteDialog dialog;
	final ObjectsSelectorView view;
	ObjectCopy objectCopy;

	public PasteWorker(SwingFrame workspaceFrame, ObjectPasteDialog dialog, ObjectsSelectorView view) {
		this.workspaceFrame = workspaceFrame;
		this.dialog = dialog;
		this.view = view;
		objectCopy = null;
	}

	@Override
	protected ObjectCopy doInBackground() throws Exception {

		publish("Complete");
		objectCopy = new ObjectCopy( workspaceFrame.getSwingFramework().getWorkspaceService().getClipboard(),
									 workspaceFrame.getSwingFramework().getWorkspaceService().getClipboardGraph(),
									 workspaceFrame.getCurrentGraphViewComponent().getWorkspaceGraph()); 
		setProgress(100);
		
		return objectCopy;
	}

	@Override
	protected void process(List<String> chunks) {
	}

	@Override
	protected void done() {
		try {
			if (dialog.getOkCancelPanel().getStatus() == OkCancelPanel.Status.OK) {
				get(); // rethrows any exception raised in doInBackground
				// Every entry of both dialog maps is passed as key and value to the copy's setters
				// before copy runs, so the remapping is in place when objects are written.
				for (Map.Entry<Integer, Integer> mapEntry : dialog.getObjectTypeMap().entrySet())
					objectCopy.setObjectType(mapEntry.getKey(), mapEntry.getValue());
				for (Map.Entry<Integer, Integer> mapEntry : dialog.getAttributeMap().entrySet())
					objectCopy.setAttributeType(mapEntry.getKey(), mapEntry.getValue());
			} else
				objectCopy = null;
			
			// A non-OK dialog nulls objectCopy, so no copy happens then.
			if (objectCopy != null)
				objectCopy.copy();

		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		}

	}
}
