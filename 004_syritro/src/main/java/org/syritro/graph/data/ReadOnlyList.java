package org.syritro.graph.data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A snapshot of a collection that cannot be changed; changes to the collection afterwards are not
 * seen. A null collection gives an empty list.
 */
public class ReadOnlyList<E> extends AbstractList<E> {
	private final List<E> list;

	public ReadOnlyList(Collection<? extends E> collection) {
		if (collection == null) {
			list = new ArrayList<E>();
		} else {
			list = new ArrayList<E>(collection);
		}
	}

	@Override
	public E get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
}
