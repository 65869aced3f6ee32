/*
 * Presents the object ids of an ObservableObjects source as a list, keeping a snapshot that is
 * rebuilt each time the source notifies a change. After each rebuild it passes the notification on
 * to its own observers. Index-based and iteration methods read the snapshot, while contains,
 * isEmpty and the node and edge checks ask the source directly. The list cannot be changed through
 * it: every mutator leaves the contents as they are. destroy must be called to stop observing the
 * source.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

import org.syritro.defaultbundle.OIDList;
import org.syritro.dex.ObservableObjects;

public class ObservableObjectsList extends Observable implements OIDList, Observer {

	ObservableObjects objects;
	/**
	 * Snapshot of ids in source iteration order; it is replaced, not cleared, on each update.
	 */
	ArrayList<Long> array;

	/**
	 * The snapshot is filled before registering, so the list is usable from construction on.
	 */
	public ObservableObjectsList(ObservableObjects objects) {
		this.objects = objects;
		updateObjects();
		objects.addObserver(this);
	}

	public void destroy() {
		objects.deleteObserver(this);
	}
	
	/**
	 * This and the other mutators change nothing; the contents come only from updateObjects.
	 */
	@Override
	public boolean add(Long element) {
		return false;
	}

	@Override
	public void add(int index, Long element) {
	}

	@Override
	public boolean addAll(Collection<? extends Long> collection) {
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<? extends Long> collection) {
		return false;
	}

	@Override
	public void clear() {
		
	}

	/**
	 * Asks the source whether the id exists, so the answer may differ from indexOf on the
	 * snapshot.
	 */
	@Override
	public boolean contains(Object object) {
		if (object instanceof Long && object instanceof Long) {
			Long oid = (Long)object;
			if (objects.exists(oid)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
	    for(Object o: collection)
	        if(!contains(o))
	            return false;
	 
	    return true;

	}

	@Override
	public Long get(int index) {
		return array.get(index);
	}

	@Override
	public int indexOf(Object element) {
		return array.indexOf(element);
	}

	/**
	 * Asks the source size, not the snapshot.
	 */
	@Override
	public boolean isEmpty() {
		if (objects.size()==0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Iterator<Long> iterator() {
		return array.iterator();
	}

	@Override
	public int lastIndexOf(Object element) {
		return array.lastIndexOf(element);
	}

	@Override
	public ListIterator<Long> listIterator() {
		return array.listIterator();
	}

	@Override
	public ListIterator<Long> listIterator(int index) {
		return array.listIterator(index);
	}

	@Override
	public boolean remove(Object element) {
		return false;
	}

	@Override
	public Long remove(int index) {
		return null;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return false;
	}

	@Override
	public Long set(int index, Long element) {
		return null;
	}

	@Override
	public int size() {
		return array.size();
	}

	@Override
	public List<Long> subList(int fromIndex, int toIndex) {
		return array.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return array.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return array.toArray(a);
	}

	/**
	 * A closed source yields an empty snapshot. Iterators taken earlier keep walking the previous
	 * list.
	 */
	private void updateObjects() {
		array = new ArrayList<Long>();
		if (!objects.isClosed()) {
			for (Long oid:objects) {
				array.add(oid);
			}
		}
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// setChanged must come before notifyObservers, or Observable sends nothing. The refresh
		// comes first so observers see the new contents.
		this.setChanged();
		this.updateObjects();
		this.notifyObservers();
	}
	
	public boolean containsNodes() {
		if (objects.nodes()>0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean containsEdges() {
		if (objects.edges()>0) {
			return true;
		} else {
			return false;
		}
	}

}
