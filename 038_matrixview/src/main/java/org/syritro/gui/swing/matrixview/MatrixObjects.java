package org.syritro.gui.swing.matrixview;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.syritro.dex.ObjectsEvent;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.ObservableObjects;

/**
 * Extension of the ObservableObjects to support the recalculation of nodes depending on the selected edges.
 */
public class MatrixObjects extends ObservableObjects {
	
	/**
	 * OIDs shown on the head axis
	 */
	List<Long> headObjects;

	/**
	 * OIDs shown on the tail axis
	 */
	List<Long> tailObjects;
	
	/**
	 * View that owns this class
	 */
	MatrixView view;

	/**
	 * Class constructor
	 * @param graph ObservableGraph from which it obtains his data
	 * @param view the view that owns it
	 */
	public MatrixObjects(ObservableGraph graph, MatrixView view) {
		super(graph.getObservableObjects());
		this.view = view;
		headObjects = new ArrayList<Long>();
		tailObjects = new ArrayList<Long>();
	}

	/**
	 * Add all the edges whose head is the specified object
	 * @param node the object to add
	 * @return if the object was added or not to the selection
	 */
	public boolean addHead(long node) {
		// Edges are looked up against every object already on the tail axis, so the new head
		// brings in each of its edges to a shown tail.
		return add(node, tailObjects, headObjects);
	}
	
	/**
	 * Clear previous selection and add the objects as the new selection
	 * @param objects the collection of objects to be added to the new selection
	 * @return if there has been changes in the selection or not.
	 */
	public boolean replace(Collection<Long> objects) {
		// clear() also empties both axis lists, so add(Collection) rebuilds them from the new
		// objects alone.
		clear(); 
		return add(objects);
	}

	/**
	 * Adds an object to the selection (head to tail or tail to head)
	 */
	private boolean add(long node, List<Long> source, List<Long> target) {
		// add the edges in the matrix view
		Set<Long> toAdd = new HashSet<Long>(); 
		// The loop variable holds an entry of source, which is the opposite axis: tails for
		// addHead, heads for addTail.
		for (long head: source) {
			Set<Long> edges = graph.findEdges(node, head);
			toAdd.addAll(edges);
		}
		uniqueAdd(target, node);
		if (!super.exists(node)) toAdd.add(node);
	
		// Nothing new entered the selection, but the node may just have joined an axis list, so
		// observers still get an empty ADD_OBJECTS event before false is returned.
		if (toAdd.size() == 0) {		
			setChanged();
			notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, new HashSet<Long>()));
			return false;
		}
		// Calls the superclass version directly rather than this class's add(Collection).
		return super.add(toAdd);
	}
	
	public boolean addTail(long node) {
		return add(node, headObjects, tailObjects);
	}

	@SuppressWarnings("unchecked")
	public void removeHead(long node) {
		// objects to be removed
		Set<Long> toRemove = new HashSet<Long>();
		
		// Every selected edge whose head is node is removed, whatever its tail.
		for (long oid: edges) {
			EdgeData edgeData = graph.getEdgeData(oid);
			if (edgeData.getHead() == node) {
				toRemove.add(oid);
			}
		}
		// node is a long, so it is boxed and removed by value through remove(Object), not by
		// index.
		headObjects.remove(node);
		// The node itself leaves the selection only once it is on neither axis.
		if (!headObjects.contains(node) && !tailObjects.contains(node)) toRemove.add(node);
		// Goes through super because this class's remove overrides refuse every request.
		super.remove(toRemove);
	}

	@SuppressWarnings("unchecked")
	public void removeTail(long node) {
		Set<Long> toRemove = new HashSet<Long>();
		for (long oid: edges) {
			EdgeData edgeData = graph.getEdgeData(oid);
			if (edgeData.getTail() == node) {
				toRemove.add(oid);
			}
		}
		tailObjects.remove(node);
		if (!headObjects.contains(node) && !tailObjects.contains(node)) toRemove.add(node);
		super.remove(toRemove);
	}

	public void clearHeads() {
		Set<Long> toRemove = new HashSet<Long>();
		for (long oid: headObjects) {
			// A node that is also a tail stays selected; only its head-axis entry goes.
			if (!tailObjects.contains(oid)) toRemove.add(oid);
			// Only ingoing edges of the head nodes that are currently selected are removed.
			Set<Long> edges = graph.findEdges(oid, EdgesDirection.Ingoing);
			for (long edge: edges) {
				if (this.edges.contains(edge)) toRemove.add(edge);
			}
		}
		headObjects.clear();
		super.remove(toRemove);
	}

	public void clearTails() {
		Set<Long> toRemove = new HashSet<Long>();
		for (long oid: tailObjects) {
			if (!headObjects.contains(oid)) toRemove.add(oid);
			Set<Long> edges = graph.findEdges(oid, EdgesDirection.Outgoing);
			for (long edge: edges) {
				if (this.edges.contains(edge)) toRemove.add(edge);	
			}
		}
		tailObjects.clear();
		super.remove(toRemove);
	}
	
	@Override
	public boolean add(Collection<Long> objects) {
		// A node goes on both axes; an edge puts its head on the head axis and its tail on the
		// tail axis. Other OIDs reach the superclass without touching the axes.
		for (long oid: objects) {
			if (graph.isNode(oid)) {
				uniqueAdd(headObjects, oid); uniqueAdd(tailObjects, oid);
			}
			else if (graph.isEdge(oid)) {
				EdgeData edgeData = graph.getEdgeData(oid);
				uniqueAdd(headObjects, edgeData.getHead());
				uniqueAdd(tailObjects, edgeData.getTail());
			}
		}
		boolean output =  super.add(objects);
		// Only this overload repaints the matrix panel directly.
		view.panel.matrixPanel.update(this, null);
		return output;
	}
	
	@Override
	public boolean add(long oid) {
		if (graph.isNode(oid)) {
			uniqueAdd(headObjects, oid); uniqueAdd(tailObjects, oid);
		}
		else if (graph.isEdge(oid)) {
			EdgeData edgeData = graph.getEdgeData(oid);
			uniqueAdd(headObjects, edgeData.getHead());
			uniqueAdd(tailObjects, edgeData.getTail());
		}
		return super.add(oid);
	}
	
	@Override
	public boolean addEdge(long edge){
		EdgeData edgeData = graph.getEdgeData(edge);
		uniqueAdd(headObjects, edgeData.getHead());
		uniqueAdd(tailObjects, edgeData.getTail());
		return super.addEdge(edge);
	}
	
	@Override
	public boolean addEdges(Collection<Long> edges) {
		for (long edge: edges) {
			EdgeData edgeData = graph.getEdgeData(edge);
			uniqueAdd(headObjects, edgeData.getHead());
			uniqueAdd(tailObjects, edgeData.getTail());
		}
		return super.addEdges(edges);
	}

	/**
	 * Keeps first-insertion order without duplicates; contains is a linear scan, so adding n
	 * objects costs O(n²).
	 */
	private void uniqueAdd(List<Long> list, long object) {
		if (!list.contains(object)) list.add(object);
	}

	@Override
	public boolean addNode(long node) {
		uniqueAdd(headObjects, node); uniqueAdd(tailObjects, node);
		return super.addNode(node);
	}

	@Override
	public boolean addNodes(Collection<Long> nodes) {
		for (long node: nodes) {
			uniqueAdd(headObjects, node); uniqueAdd(tailObjects, node);
		}
		return super.addNodes(nodes);
	}
	
	/* All remove operations are blocked, the matrix view elements cannot be removed manually */
	public boolean remove(long object) {
		// Returns false and changes nothing; removals made by this class itself go through super.
		return false;
	}

	@Override
	public boolean remove(Set<Long> objects) {
		return false;
	}

	public boolean removeEdge(long edge) {
		return false;
	}

	public boolean removeEdges(Set<Long> edges) {
		return false;
	}

	public boolean removeNode(long node) {
		return false;
	}

	public boolean removeNodes(Set<Long> nodes) {
		return false;
	}

	@Override
	public void clear() {
		// Axis lists are emptied before the superclass clears the selection.
		headObjects.clear();
		tailObjects.clear();
		super.clear();
	}

	public void update(Observable observable, Object arg) {
		if (!(arg instanceof ObservableGraphEvent)) return;
		ObservableGraphEvent event = (ObservableGraphEvent) arg;
		assert (observable == graph);
		// Save start and end events leave the selection untouched.
		if (event.getType() == ObservableGraphEvent.Type.START_SAVE || event.getType() == ObservableGraphEvent.Type.END_SAVE) {
			return;
		}
		else if (event.getType() == ObservableGraphEvent.Type.OID_DROPPED && !graph.isClosed()) {
			// Dropped OIDs leave the axis lists and the node and edge sets directly, bypassing the
			// blocked remove methods. The event still carries the whole dropped set, including
			// OIDs that were not selected.
			setChanged();
			@SuppressWarnings("unchecked")
			Set<Long> set = (Set<Long>) event.getObjects()[0];
			for (long oid: set) {
				if (exists(oid))  {
					headObjects.remove(oid); tailObjects.remove(oid);
					nodes.remove(oid); edges.remove(oid);
				}
			}
			notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS, set));
			return;
		}
	}
}
