package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.ObservableObjects;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A class that extends {@link SortableOidList} in order to implements a List of
 * the given objects in a Graph. Each object is represented by its oid. Class knows
 * how to sort list's items comparing values of a given attribute. This class
 * also takes care about updating itself when Graph event occurs.
 * 
 * 
 */
public class CollectionObjectsList extends SortableOidList {

	ObservableObjects observableObjects;

	/**
	 * Create a list using <code>og</code>, <code>comparator</code> and
	 * <code>collection</code> as pointers to graph, comparator and collection
	 * objects respectively.
	 * 
	 * @param og
	 * @param comparator
	 * @param collection
	 *            - list of oids used by the list
	 */
	public CollectionObjectsList(WorkspaceGraph og, ObjectSort comparator,
			List<Long> collection) {
		super(og, comparator, true, true);
		// The given oids are copied in, then generateList drops any the graph does not contain.
		list.addAll(collection);
		og.getObservableGraph().addObserver(this);
		generateList();
	}

	/**
	 * This never adds oids. It only removes those the graph no longer contains and keeps the order
	 * of the rest. Removals are gathered first so the list is not modified while it is iterated.
	 */
	public void generateList() {
		if (list != null) {
			List<Long> toRemove = new ArrayList<Long>();
			for (long oid : list) {
				if (!graph.getObservableGraph().containsObject(oid))
					toRemove.add(oid);
			}
			list.removeAll(toRemove);
		} else {
			list = new ArrayList<Long>();
		}
	}

	/**
	 * Update list when a Graph event occurs and notifies its observers.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;
			// Close, start-save and end-save events are ignored: no rebuild, sort or notification.
			if (event.getType() != ObservableGraphEvent.Type.CLOSE
					&& event.getType() != ObservableGraphEvent.Type.START_SAVE
					&& event.getType() != ObservableGraphEvent.Type.END_SAVE) {
				this.setChanged();
				generateList();
				sort();
				notifyObservers();
			}
		}
	}

	@Override
	public void finalize() {
		graph.getObservableGraph().deleteObserver(this);
	}

	public boolean verifyList() {
		return false;
	}
}
