/*
 * Background task that installs the given ObjectSort on the sortable list once it finishes; the
 * background step only publishes a start and a complete message and moves progress from 0 to 100.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.SwingExceptionDialog;

public class SortWorker extends SwingWorker<Boolean, String> {
	SortableOidList list;
	ObjectSort objectSort;

	public SortWorker(SortableOidList list, ObjectSort objectSort) {
		super();
		this.list = list;
		this.objectSort = objectSort;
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
			get();
			list.setObjectSort(objectSort);
		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		}
	}

	@Override
	protected void process(List<String> chunks) {
	}
}
