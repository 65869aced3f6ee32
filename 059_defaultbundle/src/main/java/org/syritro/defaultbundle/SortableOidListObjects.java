package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.List;

import org.syritro.dex.ObservableObjects;

/**
 * A selection over a sortable list, addressed by the row index of the list's current order.
 */
public class SortableOidListObjects extends ObservableObjects {
	protected SortableOidList list;

	public SortableOidListObjects(SortableOidList list) {
		super(list.getGraph().getObservableGraph());
		this.list = list;
	}

	/**
	 * The positions of the selected objects, in the list's current order.
	 */
	public Iterable<Integer> getIndexIterable() {
		List<Integer> output = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (exists(list.get(i))) {
				output.add(i);
			}
		}
		return output;
	}

	public void addByIndex(int index) {
		add(list.get(index).longValue());
	}

	public void removeByIndex(int index) {
		remove(list.get(index).longValue());
	}

	public boolean containsIndex(int index) {
		return exists(list.get(index));
	}

	public long getOID(int index) {
		return list.get(index);
	}
}
