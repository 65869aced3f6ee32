/*
 * Removes the selected edges, nodes or both from a view's graph. The background step publishes
 * COLLECT_DROP_OBJECTS and returns the toDrop field as it stands then. done() calls process()
 * itself with that step, so toDrop is rebuilt from the current selection just before drop() uses
 * it. The edge and node flags pick which object types are kept.
 */
package org.syritro.gui.swing.util;

import com.sparsity.sparksee.gdb.ObjectType;
import com.sparsity.sparksee.gdb.Type;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class DeleteWorker extends SwingWorker<Set<Long>, DeleteWorker.Step> {

	public enum Step {
		COLLECT_DROP_OBJECTS;
	}

	final SwingFrame workspaceFrame;
	final ObjectsSelectorView view;
	final boolean edge;
	final boolean node;
	/**
	 * Written by process() and read by done(). A TreeSet keeps ids sorted and collapses
	 * duplicates.
	 */
	Set<Long> toDrop;

	public DeleteWorker(SwingFrame workspaceFrame, ObjectsSelectorView view, boolean edge, boolean node) {
		this.workspaceFrame = workspaceFrame;
		this.view = view;
		this.edge = edge;
		this.node = node;
	}

	@Override
	protected Set<Long> doInBackground() throws Exception {

		setProgress(50);

		publish(Step.COLLECT_DROP_OBJECTS);

		setProgress(100);

		return toDrop;
	}

	@Override
	protected void done() {
		try {
			get();
			// Calling process() directly fills the set on this thread before drop(), whatever the
			// timing of the chunk published in doInBackground.
			process(Collections.singletonList(Step.COLLECT_DROP_OBJECTS));

			view.getWorkspaceGraph().getObservableGraph().drop(toDrop);

		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		}
	}

	@Override
	protected void process(List<Step> chunks) {
		for (Step step : chunks)
			if (step == Step.COLLECT_DROP_OBJECTS) {
				try {
					ObservableObjects objects = view.getSelectedObjects();
					// Each pass builds a fresh set, so a later COLLECT step replaces the earlier
					// result.
					toDrop = new TreeSet<Long>();
					for (Iterator<Long> i = objects.iterator(); i.hasNext();) {
						long object = i.next();
						int type = view.getWorkspaceGraph().getObservableGraph().getObjectType(object);
						Type typeData = view.getWorkspaceGraph().getObservableGraph().getType(type);
						// With edge=true and node=false, only objects whose type reports
						// ObjectType.Edge are kept.
						if ((edge && typeData.getObjectType() == ObjectType.Edge) || (node && typeData.getObjectType() == ObjectType.Node)) {
							toDrop.add(object);
						}
					}
				} catch (CancellationException e) {
				}
			}
		super.process(chunks);
	}

}
