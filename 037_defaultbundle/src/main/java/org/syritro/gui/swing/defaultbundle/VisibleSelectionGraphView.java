/*
 * Adds a selection to the visible graph view: a VisibleObjects built from the observable graph and
 * the visible index. Child data that are ObjectsObserver instances are attached to it as
 * observers. A temporary selection of object ids is also held, keeping only the ids the visible
 * index reports as visible.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;

import org.syritro.boundobject.ParentObject;
import org.syritro.defaultbundle.VisibleObjects;
import org.syritro.dex.ObjectsObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public abstract class VisibleSelectionGraphView extends VisibleGraphView
		implements ObjectsSelectorView, ParentObject {
	protected volatile VisibleObjects selection = null;
	protected ArrayList<Long> temporarySelection = null;

	@Override
	public void addParent(String key) {
		super.addParent(key);
	}

	// glue for the observable used by reference via the temporary selectors
	public void addChild(String key) {
		Data data = dataCollection.getData(key);
		if (data instanceof ObjectsObserver) {
			getSelectedObjects().addObserver((ObjectsObserver) data);
		}
	}

	public void deleteChild(String key, Data data) {
		if (data instanceof ObjectsObserver) {
			getSelectedObjects().deleteObserver((ObjectsObserver) data);
		}
	}

	@Override
	public void setObservableGraph(ObservableGraph observableGraph) {
		super.setObservableGraph(observableGraph);
	}

	@Override
	public VisibleObjects getSelectedObjects() {
		// Built once, on first use. A missing index or graph is only reported on standard error
		// and the object is still created, so addParent and setObservableGraph must run before the
		// first call.
		if (selection == null) {
			if (visibleIndex == null)
				System.err.println("VisibleIndex is null");
			else if (observableGraph == null)
				System.err.println("ObservableGraph is null");
			selection = new VisibleObjects(observableGraph, visibleIndex);
		}
		return selection;
	}

	public Collection<Long> getTemporarySelection() {
		return temporarySelection;
	}

	@Override
	public void clearTemporarySelection() {
		temporarySelection = null;
	}

	@Override
	public void setTemporarySelection(Collection<Long> selection) {
		// Each call replaces the previous temporary selection; for ids 3, 5 and 7 where 5 is not
		// visible, the result is 3 and 7.
		temporarySelection = new ArrayList<Long>();
		for (long oid : selection) {
			if (visibleIndex.isVisible(oid)) {
				temporarySelection.add(oid);
			}
		}
	}
}
