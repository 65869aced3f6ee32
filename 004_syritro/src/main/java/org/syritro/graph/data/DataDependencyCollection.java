/*
 * Records parent/child links between keys of one DataCollection in two adjacency maps, children by
 * parent and parents by child, and keeps them mirrored. setDataCollection must come before any
 * link is added, since the add step checks that both keys exist there. Adding or removing a link
 * also updates ParentObject and ChildObject data on each end. Each public mutator except
 * removeAllDependencies calls setChanged and then sends one DataDependencyEvent naming the links
 * it touched; the index setters reorder the lists afterwards.
 */
package org.syritro.graph.data;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.ParentObject;
import org.syritro.graph.data.DataDependencyOrder.OrderHint;
import org.syritro.workspace.BundledServiceObservable;

public class DataDependencyCollection extends BundledServiceObservable<DataDependencyObserver> implements Observer{
	/**
	 * Maps a parent key to its ordered child keys; parents holds the mirror, child key to ordered
	 * parent keys.
	 */
	private Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();
	private Map<String, List<String>> parents = new LinkedHashMap<String, List<String>>();

	private DataCollection dataCollection;

	public static final String DATA_DOESNT_EXIST = "Data does not exist in collection: ";
	public static final String DATA_ISNT_LINKED = "Data is not linked to collection: ";

	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
		this.dataCollection.addObserver(this);
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}


	/**
	 * Adds one link, appended at the end of both lists, and reports it in an ADD_DEPENDENCY event.
	 */
	public void setDataDependency(DataDependency dataDependency) {
		setChanged();
		setDataDependencyInternal(dataDependency, OrderHint.NONE, OrderHint.NONE);
		Set<DataDependency> set = new HashSet<>();
		set.add(dataDependency);
		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.ADD_DEPENDENCY, set));
	}


	/**
	 * Creates the list on first use. FIRST inserts at the front; LAST and NONE append; a null hint
	 * adds nothing but still stores the list. Adding the same relative twice stores it twice.
	 */
	private void addRelative(String key, String relative,  Map<String, List<String>> map, OrderHint orderHint) {
		List<String>relatives = map.get(key);
		if (relatives == null)
			relatives = new LinkedList<String>();

		if (orderHint == OrderHint.FIRST) {
			relatives.add(0, relative);
		} else if (orderHint == OrderHint.LAST) {
			relatives.add(relative);
		} else if (orderHint == OrderHint.NONE) {
			relatives.add(relative);
		}
		
		map.put(key, relatives);
	}

	/**
	 * Removes only the first occurrence; for a key with no list it puts null back under that key.
	 */
	private void removeRelative(String key, String relative, Map<String, List<String>> map) {
		List<String> relatives = map.get(key);
		if (relatives != null) {
			relatives.remove(relative);
		}
		map.put(key, relatives);

	}

	/**
	 * These checks run before either map changes, so a missing collection or key leaves the maps
	 * as they were.
	 */
	private void setDataDependencyInternal(DataDependency dataDependency, OrderHint parentOrderHint, OrderHint childOrderHint) {
		if (dataCollection == null) {
			throw new IllegalStateException("This DataDependencyCollection does not have a set DataCollection");
		} else if (dataCollection.getData(dataDependency.getParent()) == null) {
			throw new IllegalArgumentException(DATA_DOESNT_EXIST + dataDependency.getParent());
		} else if (dataCollection.getData(dataDependency.getChild()) == null) {
			throw new IllegalArgumentException(DATA_DOESNT_EXIST + dataDependency.getChild());
		} 

		Data childData = dataCollection.getData(dataDependency.getChild());
		Data parentData = dataCollection.getData(dataDependency.getParent());

		// The parent's child list takes the child hint, and the child's parent list takes the
		// parent hint.
		addRelative(dataDependency.getParent(), dataDependency.getChild(), children, childOrderHint);		
		addRelative(dataDependency.getChild(), dataDependency.getParent(), parents, parentOrderHint);

		// This throw comes after both maps were updated, so the link stays recorded even though
		// the call fails.
		if (childData instanceof ChildObject) {
			if (((ChildObject) childData).getDependencyCollection() == null) {
				throw new IllegalArgumentException(DATA_ISNT_LINKED + dataDependency.getChild());
			}
			((ChildObject) childData).addParent(dataDependency.getParent());
		}
		if (parentData instanceof ParentObject) {
			if (((ParentObject) parentData).getDependencyCollection() == null) {
				throw new IllegalArgumentException(DATA_ISNT_LINKED + dataDependency.getParent());
			}
			((ParentObject) parentData).addChild(dataDependency.getChild());
		}



	}

	/**
	 * After adding, moves the child to order.childIndex in the parent's list; order.parentIndex is
	 * not read. setChildIndex sends its own CHANGE_ORDER event before the ADD_DEPENDENCY event
	 * here.
	 */
	public boolean setDataDependencies(DataDependency dataDependency, DataDependencyOrder order)  {
		setChanged();
		Set<DataDependency> set = new LinkedHashSet<>();

		setDataDependencyInternal(dataDependency, order.parentOrderHint, order.childOrderHint); //index will be reset at setChildIndex call

		set.add(dataDependency);
		setChildIndex(dataDependency.getParent(), dataDependency.getChild(), order.childIndex);

		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.ADD_DEPENDENCY, set));

		return true;
	}


	/**
	 * Adds each link with no hints and sends one ADD_DEPENDENCY event. A null set adds nothing but
	 * still sends an event with an empty set.
	 */
	public boolean setDataDependencies(Set<DataDependency> dataDependencies)  {
		setChanged();
		Set<DataDependency> set = new HashSet<>();

		if (dataDependencies != null) {
			for (DataDependency dataDependency : dataDependencies) {
				setDataDependencyInternal(dataDependency, OrderHint.NONE, OrderHint.NONE);
				set.add(dataDependency);
			}
		}
		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.ADD_DEPENDENCY, set));
		return true;
	}

	/**
	 * Checks existence only by assert; with assertions off, a missing key throws
	 * NullPointerException from getBundledData(...).getData().
	 */
	private boolean removeDataDependencyInternal(DataDependency dataDependency) {

		assert dataCollection != null;
		assert dataCollection.getData(dataDependency.getParent()) != null : "Parent Graph Data does not exist: " + dataDependency.getParent();
		assert dataCollection.getData(dataDependency.getChild()) != null : "Child Graph Data does not exist: " + dataDependency.getChild();

		Data childData = dataCollection.getBundledData(dataDependency.getChild()).getData();
		Data parentData = dataCollection.getBundledData(dataDependency.getParent()).getData();

		removeRelative(dataDependency.getParent(), dataDependency.getChild(), children);
		removeRelative(dataDependency.getChild(), dataDependency.getParent(), parents);


		if (parentData instanceof ParentObject) {
			((ParentObject) parentData).deleteChild(dataDependency.getChild(), childData);
		} 
		if (childData instanceof ChildObject) {
			((ChildObject) childData).deleteParent(dataDependency.getParent(), parentData);
		} 

		return true;
	}

	public boolean removeDataDependency(DataDependency dataDependency)  {
		Set<DataDependency> set = new HashSet<>();
		setChanged();
		boolean output = removeDataDependencyInternal(dataDependency);
		set.add(dataDependency);
		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.REMOVE_DEPENDENCY, set));
		return output;
	}

	/**
	 * Prints a line for each link removed, then sends one REMOVE_DEPENDENCY event; a null set
	 * sends an empty one.
	 */
	public boolean removeDataDependencies(Set<DataDependency> dataDependencies)  {
		setChanged();
		Set<DataDependency> set = new HashSet<>();

		if (dataDependencies != null) {
			for (DataDependency dataDependency :dataDependencies) {
				System.out.println("\tRemoving dependency child:"+ dataDependency.getChild() + " parent:" + dataDependency.getParent());
				removeDataDependencyInternal(dataDependency);
				set.add(dataDependency);
			}
		}
		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.REMOVE_DEPENDENCY, set));
		return true;
	}

	public List<String> getChildren(String key) {
		// Wraps the stored list in ReadOnlyList; for a key with no children the list passed in is
		// null.
		return new ReadOnlyList<String>(children.get(key));
	}

	public List<String> getParents(String key) {
		return new ReadOnlyList<String>(parents.get(key));
	}

	/**
	 * Moves key to index while keeping the size: it inserts at the new index and then removes the
	 * old copy, whose position has moved up by one if it lay after the insert point. Example:
	 * [a,b,c], c to 0: add gives [c,a,b,c]; oldIndex 2 > 0, so remove at 3, giving [c,a,b].
	 * Example: a to 3: add gives [a,b,c,a]; remove at 0, giving [b,c,a]. An index outside 0 to
	 * size changes nothing.
	 */
	private void setIndex(String key, List<String> list, int index) {
		assert list != null;
		assert list.contains(key) : key + " does not contain child " + key;

		int size = list.size();

		if (index >= 0 && index <= list.size()) {
			int oldIndex = list.indexOf(key);
			if (oldIndex != index) {
				list.add(index, key);
				if (oldIndex > index)
					list.remove(oldIndex + 1);
				else
					list.remove(oldIndex);
			}
		}

		assert list.size() == size;
	}

	/**
	 * Reorders key's child list in place and reports that one link in a CHANGE_ORDER event; the
	 * asserts in setIndex expect the link to exist.
	 */
	public void setChildIndex(String key, String childKey, int index) {
		setChanged();
		Set<DataDependency> set = new HashSet<>();


		List<String> children = this.children.get(key);
		setIndex(childKey, children, index);
		this.children.put(key, children);
		set.add(new DataDependency(key, childKey));
		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.CHANGE_ORDER, set));
	}

	/**
	 * The reported link is built as DataDependency(key, parentKey), so key sits in the parent slot
	 * of the event.
	 */
	public void setParentIndex(String key, String parentKey, int index) {
		setChanged();
		Set<DataDependency> set = new HashSet<>();

		List<String> parents = this.parents.get(key);
		setIndex(parentKey, parents, index);
		this.parents.put(key, parents);
		set.add(new DataDependency(key, parentKey));
		notifyObservers(new DataDependencyEvent(DataDependencyEvent.Type.CHANGE_ORDER, set));
	}


	/**
	 * Drops every link that touches key from both maps and tells the bound objects on both ends,
	 * passing data as the object for key. Unlike the other mutators, it calls no setChanged and
	 * sends no event.
	 */
	public void removeAllDependencies(String key, Data data) {
		List<String> children = this.children.remove(key);
		if (children != null) {
			for (String child : children) {
				Data childData = dataCollection.getData(child);
				if (data instanceof ParentObject) {
					((ParentObject) data).deleteChild(child,childData);
				} 
				if (childData instanceof ChildObject){
					((ChildObject)childData).deleteParent(key, data);
				}

				// Also removes key from each child's parent list, so the two maps stay mirrored.
				List<String> childParents = this.parents.get(child);
				if (childParents != null)
					childParents.remove(key);
			}
		}

		List<String> parents = this.parents.remove(key);
		if (parents != null) {
			for (String parent : parents) {
				Data parentData = dataCollection.getData(parent);
				if(data instanceof ChildObject) {
					((ChildObject) data).deleteParent(parent, parentData);
				}
				if (parentData instanceof ParentObject) {
					((ParentObject)parentData).deleteChild(key, data);
				} 
				List<String> parentChildren = this.children.get(parent);
				if (parentChildren != null)
					parentChildren.remove(key);
			}
		}
	}

	/**
	 * Returns the keys that have a child list, including keys whose list became empty after
	 * removals.
	 */
	public List<String> getAllParents() {
		return new ReadOnlyList<String>(children.keySet());
	}

	/**
	 * Notifications from the DataCollection arrive here but are ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
	}	
}
