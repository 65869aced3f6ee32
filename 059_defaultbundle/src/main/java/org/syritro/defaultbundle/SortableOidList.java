package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.syritro.dex.ObservableGraphEvent;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;

/**
 * A read-only list of object ids of a graph, kept in the order of an ObjectSort. Subclasses fill
 * the list in generateList; it is rebuilt and sorted again on graph events, and observers are
 * notified after each change. Without a sort the list keeps the order generateList gives.
 */
public abstract class SortableOidList extends Observable implements OIDList, Observer {
	protected List<Long> list;
	protected WorkspaceGraph graph;
	protected ObjectSort objectSort;
	protected boolean containsNodes;
	protected boolean containsEdges;
	protected SortableOidListSortMediator sortMediator;
	/**
	 * False while the list holds objects its sort has not been applied to.
	 */
	protected boolean sorted;

	/**
	 * Builds and sorts the list. It runs before the subclass constructor, so generateList meets the
	 * subclass fields still unset.
	 */
	public SortableOidList(WorkspaceGraph graph, ObjectSort objectSort, boolean containsNodes, boolean containsEdges) {
		this(graph, objectSort, containsNodes, containsEdges, null);
	}

	/**
	 * A non-null objects list is taken as the initial contents and order; otherwise the list is
	 * built and sorted as in the four-argument form.
	 */
	public SortableOidList(WorkspaceGraph graph, ObjectSort objectSort, boolean containsNodes, boolean containsEdges,
			List<Long> objects) {
		this.graph = graph;
		this.objectSort = objectSort;
		this.containsNodes = containsNodes;
		this.containsEdges = containsEdges;

		if (objects != null) {
			list = Collections.synchronizedList(new ArrayList<Long>(objects));
			sorted = true;
		} else {
			generateList();
			internalSort();
		}

		graph.getObservableGraph().addObserver(this);
	}

	public abstract void generateList();

	public abstract boolean verifyList();

	public WorkspaceGraph getGraph() {
		return graph;
	}

	public ObjectSort getObjectSort() {
		return objectSort;
	}

	/**
	 * Sorts by the new sort and notifies the observers. A null sort rebuilds the list in the
	 * order generateList gives.
	 */
	public void setObjectSort(ObjectSort objectSort) {
		this.objectSort = objectSort;
		if (objectSort == null) {
			generateList();
		}
		internalSort();
		setChanged();
		notifyObservers();
	}

	public void setSortMediator(SortableOidListSortMediator sortMediator) {
		this.sortMediator = sortMediator;
	}

	public boolean isSorted() {
		return sorted;
	}

	@Override
	public boolean containsNodes() {
		return containsNodes;
	}

	@Override
	public boolean containsEdges() {
		return containsEdges;
	}

	/**
	 * Applies the sort without notifying. When the mediator refuses, the list is only marked
	 * unsorted.
	 */
	protected void internalSort() {
		if (objectSort == null) {
			sorted = true;
		} else if (sortMediator != null && !sortMediator.canSort(this)) {
			sorted = false;
		} else {
			sortList();
		}
	}

	/**
	 * The sorter returns a sorted copy, which replaces the contents of the same list object. If
	 * the sorter service cannot be found the order stays and the list stays unsorted.
	 */
	private void sortList() {
		try {
			ObjectSorter sorter = objectSort.bundledObjectSorter.getServiceFromBundle();
			List<Long> output = sorter.sortObjects(graph, new ArrayList<Long>(list), objectSort.arguments);
			synchronized (list) {
				list.clear();
				list.addAll(output);
			}
			sorted = true;
		} catch (BundleException e) {
			sorted = false;
			e.printStackTrace();
		}
	}

	/**
	 * Applies the sort, whatever the mediator says, and notifies the observers.
	 */
	public void sort() {
		if (objectSort != null) {
			sortList();
		}
		setChanged();
		notifyObservers();
	}

	public void reverse() {
		Collections.reverse(list);
		setChanged();
		notifyObservers();
	}

	/**
	 * Rebuilds the list, sorts it and notifies the observers.
	 */
	public void generateAndSort() {
		generateList();
		sorted = true;
		sort();
	}

	/**
	 * Graph events other than close and save rebuild and resort the list, on the Swing thread
	 * where the tables showing it read it.
	 */
	@Override
	public void update(final Observable o, final Object arg) {
		if (arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;
			if (event.getType() != ObservableGraphEvent.Type.CLOSE
					&& event.getType() != ObservableGraphEvent.Type.START_SAVE
					&& event.getType() != ObservableGraphEvent.Type.END_SAVE) {
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// a graph closed meanwhile has no list to rebuild
							if (!graph.getObservableGraph().isClosed()) {
								update(o, arg);
							}
						}
					});
					return;
				}
				setChanged();
				generateList();
				internalSort();
				notifyObservers();
			}
		}
	}

	@Override
	public void finalize() {
		graph.getObservableGraph().deleteObserver(this);
	}

	/**
	 * Mutators do nothing: the contents change only through generateList and the sort.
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
	public boolean contains(Object object) {
		return list.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return list.containsAll(collection);
	}

	@Override
	public Long get(int index) {
		return list.get(index);
	}

	@Override
	public int indexOf(Object element) {
		return list.indexOf(element);
	}

	@Override
	public int lastIndexOf(Object element) {
		return list.lastIndexOf(element);
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public Iterator<Long> iterator() {
		return Collections.unmodifiableList(list).iterator();
	}

	@Override
	public ListIterator<Long> listIterator() {
		return Collections.unmodifiableList(list).listIterator();
	}

	@Override
	public ListIterator<Long> listIterator(int index) {
		return Collections.unmodifiableList(list).listIterator(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public List<Long> subList(int fromIndex, int toIndex) {
		return Collections.unmodifiableList(list).subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return list.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return list.toArray(a);
	}
}
