package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * A dense two-way map between object ids and the positions 0..size()-1. Added objects take the
 * next positions; removing objects closes the gaps while keeping the order of the rest. Arrays
 * registered with addIndexedArray are kept aligned with the positions, and observers get an
 * OIDIndexEvent after every change.
 */
public abstract class OIDIndex extends Observable {

	/**
	 * Thrown when a position outside the index is asked for.
	 */
	@SuppressWarnings("serial")
	public static class OIDIndexException extends RuntimeException {
		public OIDIndexException(String message) {
			super(message);
		}
	}

	/**
	 * Object id to position, iterated in position order.
	 */
	protected LinkedHashMap<Long,Integer> indices = new LinkedHashMap<Long,Integer>();
	/**
	 * Position to object id.
	 */
	protected List<Long> oids = new ArrayList<Long>();
	protected List<IndexedArray<?>> arrays = new ArrayList<IndexedArray<?>>();

	/**
	 * Returns -1 when the object is not in the index.
	 */
	public int getIndex(long oid) {
		Integer index = indices.get(oid);
		if (index == null) {
			return -1;
		}
		return index;
	}

	public long getOID(int index) {
		if (index < 0 || index >= oids.size()) {
			throw new OIDIndexException("No object at index " + index + " of " + oids.size());
		}
		return oids.get(index);
	}

	public int size() {
		return oids.size();
	}

	/**
	 * Read-only entries of object id and position.
	 */
	public Set<Map.Entry<Long,Integer>> getEntrySet() {
		return Collections.unmodifiableMap(indices).entrySet();
	}

	/**
	 * The array must have one entry per position already; from now on it follows the index.
	 */
	public void addIndexedArray(IndexedArray<?> array) {
		assert array.size() == size() : array.size() + " " + size();
		arrays.add(array);
	}

	public void removeIndexedArray(IndexedArray<?> array) {
		arrays.remove(array);
	}

	/**
	 * Appends the objects not yet indexed, in the given order, without notifying. Registered
	 * arrays get an unset entry for each. Returns the objects added.
	 */
	Set<Long> addObjects(Collection<Long> objects) {
		Set<Long> added = new LinkedHashSet<Long>();
		for (Long oid : objects) {
			if (!indices.containsKey(oid)) {
				indices.put(oid, oids.size());
				oids.add(oid);
				added.add(oid);
			}
		}
		for (IndexedArray<?> array : arrays) {
			array.append(added.size());
		}
		return added;
	}

	/**
	 * Removes the indexed ones among the objects without notifying. The remaining objects and the
	 * entries of the registered arrays move down to close the gaps, keeping their order. Returns
	 * the objects removed.
	 */
	Set<Long> removeObjects(Collection<Long> objects) {
		Set<Long> removed = new LinkedHashSet<Long>();
		boolean[] keep = new boolean[oids.size()];
		Arrays.fill(keep, true);
		for (Long oid : objects) {
			Integer index = indices.get(oid);
			if (index != null && keep[index]) {
				keep[index] = false;
				removed.add(oid);
			}
		}
		if (removed.isEmpty()) {
			return removed;
		}

		List<Long> remaining = new ArrayList<Long>(oids.size() - removed.size());
		for (int i = 0; i < keep.length; i++) {
			if (keep[i]) {
				remaining.add(oids.get(i));
			}
		}
		oids = remaining;
		indices.clear();
		for (int i = 0; i < oids.size(); i++) {
			indices.put(oids.get(i), i);
		}
		for (IndexedArray<?> array : arrays) {
			array.compact(keep);
		}
		return removed;
	}

	/**
	 * Notifies the observers of a change, if there was one.
	 */
	void fire(OIDIndexEvent.Type type, Set<Long> objects) {
		if (!objects.isEmpty()) {
			setChanged();
			notifyObservers(new OIDIndexEvent(type, objects));
		}
	}
}
