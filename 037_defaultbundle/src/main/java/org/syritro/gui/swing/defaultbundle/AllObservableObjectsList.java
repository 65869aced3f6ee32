package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.ObjectsEvent;
import org.syritro.dex.ObservableObjects;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A class that extends {@link SortableOidList} in order to implements a List of all
 * objects in an {@link ObservableObjects} collection. Each object is represented by its oid. Class
 * knows how to sort list's items comparing values of a given attribute.
 * This class also takes care about updating itself when an objects event occurs.
 *
 */
public class AllObservableObjectsList extends SortableOidList {

	ObservableObjects observableObjects;

	/**
	 * Create a list using <code>og</code> and <code>comparator</code> as pointers
	 * to graph and comparator objects respectively.
	 *
	 * @param og
	 * @param comparator
	 * @param observableObjects objects shown by the list
	 */
	public AllObservableObjectsList(WorkspaceGraph og, ObjectSort comparator,
			ObservableObjects observableObjects) {

		super (og, comparator, true, true);
		this.observableObjects = observableObjects;

		// Registered before the first fill, so every later objects event reaches update().
		this.observableObjects.addObserver(this);
		generateList ();
	}

	/**
	 * Rebuilds the oid list from the observed objects. The synchronized list is created only on
	 * the first call. Later calls clear and refill that same instance, so anyone holding it sees
	 * the new contents. A null collection leaves the list empty.
	 */
	public void generateList() {
		if (list == null)
			list = Collections.synchronizedList(new ArrayList<Long> ());
		else
			list.clear();

		if (observableObjects != null)
			list.addAll(observableObjects.vector());
	}

	/**
	 * Update list when an objects event other than close occurs and notifies its observers.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ObjectsEvent) {
			ObjectsEvent objectsEvent = (ObjectsEvent)arg;
			// CLOSE events are ignored: no rebuild, sort or notification happens for them.
			if (objectsEvent.getType() != ObjectsEvent.Type.CLOSE) {
				// setChanged must come before notifyObservers, otherwise Observable sends nothing.
				// The list is rebuilt and sorted before observers are told.
				this.setChanged();
				generateList();
				internalSort ();
				notifyObservers();
			}
		}
	}

	@Override
	public void finalize () {
		observableObjects.deleteObserver(this);
	}

	public boolean verifyList() {
		return false;
	}
}
