package org.syritro.dex;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.workspace.BundledServiceObservable;

/**
 * A graph hierarchy is a hierarchical dataset in which each parent entry is
 * related to its children through a stable relationship.
 *
 * <p>A good example of this
 * is a file hierarchy, where each directory is a parent, each file is an
 * immediate child of the directory that contains it, and containment is the
 * relationship between parents and children.</p>
 *
 * <p>A graph-hierarchy only supports objects of type <code>long</code>.</p>
 *
 */
public class GraphHierarchy extends
		BundledServiceObservable<GraphHierarchyObserver> implements GraphObserver {
	/**
	 * An exception that is thrown when an operation in a graph hierarchy fails.
	 *
	 */
	@SuppressWarnings("serial")
	public class GraphHierarchyException extends Exception {
		/**
		 * Construct a new exception, with no message.
		 */
		GraphHierarchyException() {

		}

		/**
		 * Construct a new exception, with a message.
		 *
		 * @param s the message
		 */
		GraphHierarchyException(String s) {
			super(s);
		}
	}

	/**
	 * The map that stores the graph subsets.
	 */
	private Map<Long, GraphSubset> subsets;

	/**
	 * A reference to the (observable) wrapped graph.
	 */
	private ObservableGraph observableGraph;

	/**
	 * Create a new hierarchy, modelled on a graph.
	 *
	 * @param observableGraph the graph to model
	 */
	public GraphHierarchy(ObservableGraph observableGraph) {
		super();
		this.observableGraph = observableGraph;
		this.observableGraph.addObserver(this);
		subsets = new HashMap<Long, GraphSubset>();
	}

	/**
	 * A graph subset is a container with two priority queues holding its
	 * children as <code>long</code>s.
	 *
	 * <p>GraphSubset objects are the core of a GraphHierarchy.</p>
	 */
	public class GraphSubset {
		/**
		 * A list of the immediate children of this graph-subset that are nodes
		 * (ObjectIDs) in the wrapped graph.
		 */
		protected PriorityQueue<Long> nodes = new PriorityQueue<Long>();

		/**
		 * A list of the immediate children of this graph-subset that are edges
		 * (ObjectIDs) in the wrapped graph.
		 */
		protected PriorityQueue<Long> edges = new PriorityQueue<Long>();

		/**
		 * Create a new, empty graph-subset.
		 */
		public GraphSubset() {

		}

		/**
		 * The children are checked only by the assertion in putAll. Any oid that is not a node
		 * lands in edges.
		 */
		protected GraphSubset(Set<Long> objects) {
			this();
			putAll(objects);
		}

		/**
		 * Return a set containing all of the children of this parent (all the
		 * oids in <code>nodes</code> and <code>edges</code>).
		 *
		 * @return a set containing all of the children of this parent
		 */
		protected Set<Long> children() {
			Set<Long> output = new HashSet<Long>();
			output.addAll(nodes);
			output.addAll(edges);
			return output;
		}

		/**
		 * Return a set containing all of the children of this parent that are
		 * nodes.
		 *
		 * @return a set containing all of the children of this parent that are
		 *         nodes
		 */
		protected Set<Long> nodes() {
			Set<Long> output = new HashSet<Long>();
			output.addAll(nodes);
			return output;
		}

		/**
		 * Return a set containing all of the children of this parent that are
		 * edges.
		 *
		 * @return a set containing all of the children of this parent that are
		 *         edges
		 */
		protected Set<Long> edges() {
			Set<Long> output = new HashSet<Long>();
			output.addAll(edges);
			return output;
		}

		/**
		 * Check if this parent contains a child with the specified oid.
		 *
		 * @return True, if this parent contains a child with the oid; False
		 *         otherwise
		 */
		protected boolean contains(long oid) {
			if (contains(oid, nodes) || contains(oid, edges))
				return true;
			return false;
		}

		/**
		 * Check is this priority queue contains a child with the specified
		 * oid.
		 *
		 * @param oid the oid to search for
		 * @param queue the priority queue to search
		 * @return True, if the oid exists in the queue; False otherwise
		 */
		private boolean contains(long oid, PriorityQueue<Long> queue) {
			// A PriorityQueue keeps its smallest element at the head, so an oid below peek()
			// cannot be in the queue and the linear contains() scan is skipped. With exactly one
			// element, the Long head is unboxed and compared by value.
			if (queue.peek() == null) {
				return false;
			} else if (queue.size() > 1) {
				if (oid < queue.peek())
					return false;
				return queue.contains(oid);
			} else if (queue.peek() == oid) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Add a child to this parent.
		 *
		 * @param oid the child to add
		 */
		protected void put(long oid) {
			assert observableGraph.containsObject(oid);
			if (observableGraph.isNode(oid)) {
				// PriorityQueue allows duplicates and remove() drops only one instance, so each
				// oid is kept at most once. Any object that is not a node is filed as an edge.
				if (!nodes.contains(oid))
					nodes.add(oid);
			} else {
				if (!edges.contains(oid))
					edges.add(oid);
			}
		}

		/**
		 * Add all of the specified items to this parent.
		 *
		 * @param oids a set of objects to add to this parent
		 */
		protected void putAll(Set<Long> oids) {
			for (Long oid : oids) {
				assert observableGraph.containsObject(oid);
				if (observableGraph.isNode(oid)) {
					if (!nodes.contains(oid))
						nodes.add(oid);
				} else {
					if (!edges.contains(oid))
						edges.add(oid);
				}
			}

		}

		/**
		 * Remove a group of objects from this parent.
		 *
		 * @param oids the oids to remove
		 */
		protected void removeAll(Set<Long> oids) {
			// Objects are handled in order, so when one is not in the graph, those before it have
			// already been removed.
			for (Long oid : oids) {
				if (!observableGraph.containsObject(oid))
					throw new IllegalArgumentException("Object " + oid
							+ " does not exist in graph");

				if (nodes.contains(oid)) {
					nodes.remove(oid);
				} else if (edges.contains(oid)) {
					edges.remove(oid);
				}
			}
		}

		/**
		 * Add a node to the subset.
		 *
		 * @param node the node to add
		 * @throws IllegalArgumentException thrown when the specified oid did not
		 *             exist in the wrapped graph or is not a node
		 */
		protected void putNode(long node) throws IllegalArgumentException {
			if (!observableGraph.containsObject(node))
				throw new IllegalArgumentException("Object " + node
						+ " does not exist in graph");

			if (!observableGraph.isNode(node))
				throw new IllegalArgumentException("Object " + node
						+ " is not a node");

			if (!nodes.contains(node))
				nodes.add(node);
		}

		/**
		 * Add a collection of nodes to the subset.
		 *
		 * @param oids the oids to add
		 */
		protected void putAllNodes(Set<Long> oids) {
			// On the first oid that is missing or not a node, earlier oids stay added and the rest
			// are skipped.
			for (Long oid : oids) {
				if (!observableGraph.containsObject(oid))
					throw new IllegalArgumentException("Object " + oid
							+ " does not exist in graph");

				if (!observableGraph.isNode(oid))
					throw new IllegalArgumentException("Object " + oid
							+ " is not a node");

				if (!nodes.contains(oid))
					nodes.add(oid);
			}
		}

		/**
		 * Add a collection of edges to the subset.
		 *
		 * @param oids the oids to add
		 */
		protected void putAllEdges(Set<Long> oids) {
			// On the first oid that is missing or not an edge, earlier oids stay added and the
			// rest are skipped.
			for (Long oid : oids) {
				if (!observableGraph.containsObject(oid))
					throw new IllegalArgumentException("Object " + oid
							+ " does not exist in graph");

				if (observableGraph.isNode(oid))
					throw new IllegalArgumentException("Object " + oid
							+ " is not an edge");

				if (!edges.contains(oid))
					edges.add(oid);
			}
		}

		/**
		 * Add an edge to the subset.
		 *
		 * @param edge the edge to add
		 * @throws IllegalArgumentException thrown when the specified oid did not
		 *             exist in the wrapped graph or is not an edge
		 */
		protected void putEdge(long edge) throws IllegalArgumentException {
			// Check if this edge exists in the wrapped graph
			if (!observableGraph.containsObject(edge))
				throw new IllegalArgumentException("Object " + edge
						+ " does not exist in graph");

			if (observableGraph.isNode(edge))
				throw new IllegalArgumentException("Object " + edge
						+ " is not an edge");

			if (!edges.contains(edge))
				edges.add(edge);
		}

		/**
		 * Remove a child with the specified oid from this parent.
		 *
		 * <p>If no child with the specified oid is a member of this parent,
		 * calling this method has no effect.</p>
		 *
		 * @param oid the oid of the child to remove
		 */
		protected void remove(long oid) {
			if (contains(oid, nodes))
				nodes.remove(oid);
			if (contains(oid, edges))
				edges.remove(oid);
		}
	}

	/**
	 * Return the number of parents in the hierarchy.
	 *
	 * @return the number of parents in the hierarchy
	 */
	public int countParents() {
		return subsets.size();
	}

	/**
	 * Get all of the ascendants of the specified object.
	 *
	 * @param oid the object whose ascendants to get
	 * @return the ascendants of the object
	 */
	public Set<Long> getAllAscendants(long oid) {
		return getAllAscendants(oid, new TreeSet<Long>());
	}

	/**
	 * Get all of the ascendants of the specified object given a set of already-
	 * seen items.
	 *
	 * @param oid the object whose ascendants to get
	 * @param visited the set of items that have already been examined
	 * @return a set containing the ascendants of the specified items
	 */
	private Set<Long> getAllAscendants(long oid, Set<Long> visited) {
		// visited is shared across the recursion, so an ascendant reachable by several paths is
		// listed once and cycles end. The start oid is marked first, so it is never reported as
		// its own ascendant.
		Set<Long> output = new TreeSet<Long>();
		visited.add(oid);
		for (Long parent : getParents(oid)) {
			if (!visited.contains(parent)) {
				output.add(parent);
				visited.add(parent);
				output.addAll(getAllAscendants(parent, visited));
			}
		}
		return output;
	}

	/**
	 * Return the items reachable from the given parent in the hierarchy.
	 *
	 * @param oid the parent to get the descendants of
	 * @return the closure of items reachable from the given item
	 */
	public Set<Long> getAllDescendants(long oid) {
		return getAllDescendants(oid, new TreeSet<Long>());
	}

	/**
	 *
	 * @param oid the parent to get the descendants of
	 * @param visited a set containing items that have been visited
	 * @return the closure of items reachable from the given item
	 */
	private Set<Long> getAllDescendants(long oid, Set<Long> visited) {
		// The oid must be a subset, otherwise subsets.get returns null and the loop throws.
		assert isGraphSubset(oid);
		Set<Long> output = new TreeSet<Long>();
		visited.add(oid);

		// get the children of the current object that are nodes or parents
		for (Long child : subsets.get(oid).nodes()) {
			if (!visited.contains(child)) {
				output.add(child);
				if (isGraphSubset(child)) {
					output.addAll(getAllDescendants(child, visited));
				} else {
					visited.add(child);
				}
			}
		}
		return output;
	}

	/**
	 * Remove the elements from the specified set that have more than one
	 * parent.
	 *
	 * @param children the set to modify
	 */
	public void removeSharedDescendants(Set<Long> children) {
		Set<Long> toRemove = new TreeSet<Long>();
		for (long child : children) {
			// This counts direct parents only, so a child with one parent is kept even if that
			// parent itself has a parent.
			if (getParents(child).size() > 1)
				toRemove.add(child);
		}
		children.removeAll(toRemove);
	}

	/**
	 * Get the (observable) graph.
	 *
	 * @return the observable graph that the hierarchy is built over
	 */
	public ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	/**
	 * Add a graph subset (parent) over the given children.
	 *
	 * @param children the children to associate with the parent
	 * @param parentNode the parent, which is already in the graph
	 * @return the oid of the parent
	 */
	public long addGraphSubset(Set<Long> children, long parentNode) {
		assert children != null;

		assert observableGraph.isNode(parentNode);

		// Observable sends nothing unless setChanged() was called first. The event follows the
		// change, so observers see the new subset.
		setChanged();
		addGraphSubsetInternal(children, parentNode);
		notifyObservers(new GraphHierarchyEvent(
				GraphHierarchyEvent.Type.ADD_PARENT, parentNode));
		return parentNode;
	}

	private void addGraphSubsetInternal(Set<Long> children,
			long parentNode) {
		GraphSubset subset = new GraphSubset(children);

		// Map.put replaces any subset already held for this parent.
		subsets.put(parentNode, subset);
	}

	/**
	 * Add a graph subset (parent) over the given children. By creating a new
	 * parent, a new node is added to the graph when the method is called.
	 * The parent can be used to represent the subset.
	 *
	 * @param objects the children
	 * @param parentType the object type of the new node, which will be created
	 *
	 * @return the oid of the new node, representing the parent/subset
	 */
	public long addGraphSubset(Set<Long> objects, int parentType) {
		assert objects != null;
		assert observableGraph.isTypeNode(parentType);

		// Create a new node to be the parent
		long parentNode = observableGraph.newNode(parentType);

		// Create the subset with the new node as the parent
		setChanged();
		subsets.put(parentNode, new GraphSubset(objects));
		notifyObservers(new GraphHierarchyEvent(
				GraphHierarchyEvent.Type.ADD_PARENT, parentNode));
		return parentNode;
	}

	/**
	 * Retrieve a set of all the objects in the graph that are parents.
	 *
	 * @return the parents in the graph
	 */
	public Set<Long> findSubsets() { return subsets.keySet(); }

	/**
	 * Remove the graph subset with the specified parent.
	 *
	 * @param oid the oid of the parent to remove
	 * @throws GraphHierarchyException thrown when no graph subset with the
	 * 		   specified oid exists
	 */
	public void dropSubset(long oid) throws GraphHierarchyException {
		if (!subsets.containsKey(oid))
			throw new GraphHierarchyException();
		// The subset is removed and observers are told before the node is dropped from the graph.
		// Any drop event the graph sends back finds no subset for this oid, so it only clears the
		// oid from other parents' children.
		setChanged();
		subsets.remove(oid);
		notifyObservers(new GraphHierarchyEvent(
				GraphHierarchyEvent.Type.REMOVE_CHILDREN, oid));
		observableGraph.drop(oid);
	}

	/**
	 * Retrieve a set containing all of the children associated with the given
	 * parent.
	 *
	 * @param key the oid of a <code>Graph.GraphSubset</code> in this graph
	 *
	 * @return a set containing all the members of the <code>GraphSubset</code>
	 *         with the indicated oid
	 */
	public Set<Long> getChildren(long key) {
		// A key that is not a subset makes get() return null, which throws. The returned set is a
		// fresh copy.
		return subsets.get(key).children();
	}

	/**
	 * Retrieve all the nodes that exist within the <code>GraphSubset</code>
	 * with the specified oid.
	 *
	 * @param key the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @return the nodes in the graph
	 */
	public Set<Long> getNodes(long key) {
		return subsets.get(key).nodes();
	}

	/**
	 * Retrieve all the edges that exist within the <code>GraphSubset</code>
	 * with the specified oid.
	 *
	 * @param key the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @return the edges in the graph
	 */
	public Set<Long> getEdges(long key) {
		return subsets.get(key).edges();
	}

	/**
	 * Add an object to a <code>Graph.GraphSubset</code> with the specified oid.
	 *
	 * @param parent the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @param child the child to add to the <code>Graph.GraphSubset</code>
	 */
	public void put(long parent, long child) {
		subsets.get(parent).put(child);
	}

	/**
	 * Add all the specified edges to the graphsubset with the specified oid.
	 *
	 * @param parent the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @param children the edges to add
	 */
	public void putAllEdges(long parent, Set<Long> children) {
		subsets.get(parent).putAllEdges(children);
	}

	/**
	 * Add all the specified nodes to the graphsubset with the specified oid.
	 *
	 * @param parent the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @param children the nodes to add
	 */
	public void putAllNodes(long parent, Set<Long> children) {
		subsets.get(parent).putAllNodes(children);
	}

	public void putNode(long parent, long node) {
		subsets.get(parent).putNode(node);
	}

	public void putEdge(long parent, long edge) {
		subsets.get(parent).putEdge(edge);
	}

	/**
	 * Add all of the objects in a specified set to a
	 * <code>Graph.GraphSubset</code> with the specified oid.
	 *
	 * @param parent the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @param oids the objects to add to the graph
	 */
	public void putAll(long parent, Set<Long> oids) {
		subsets.get(parent).putAll(oids);
	}

	/**
	 * Remove all of the objects in a specified set from a
	 * <code>Graph.GraphSubset</code> with the specified oid.
	 *
	 * @param parent the oid of a <code>Graph.GraphSubset</code> in this graph
	 * @param oids the objects to remove from the graph
	 */
	public void removeAll(long parent, Set<Long> oids) {
		subsets.get(parent).removeAll(oids);
	}

	/**
	 * Remove all children from a <code>Graph.GraphSubset</code> with the
	 * specified oid.
	 *
	 * @param parent the oid of a <code>Graph.GraphSubset</code> in this graph
	 */
	public void removeAllChildren(long parent) {
		// The parent stays in the hierarchy with no children, and observers are not notified.
		subsets.get(parent).edges.clear();
		subsets.get(parent).nodes.clear();
	}

	/**
	 * Retrieve a set of all the objects of which the object with the provided
	 * oid is a direct member.
	 *
	 * @param oid an object in the graph that may be a member of graph-subsets
	 * @return the superset of the object
	 */
	public Set<Long> getParents(long oid) {
		// Every subset is scanned, so each call costs time in proportion to the number of parents.
		Set<Long> output = new TreeSet<Long>();
		for (Map.Entry<Long, GraphSubset> subset : subsets.entrySet()) {
			if (subset.getValue().contains(oid))
				output.add(subset.getKey());
		}
		return output;
	}

	/**
	 * Return an iterator over the oids of the graph-subsets in this hierarchy.
	 *
	 * @return an iterator over the oids of the graph-subsets in this hierarchy
	 */
	public Iterator<Long> getGraphSubsetOidIterator() {
		return subsets.keySet().iterator();
	}

	/**
	 * Return the number of graph-subsets in this hierarchy.
	 *
	 * @return the number of graph-subsets in this hierarchy
	 */
	public int getGraphSubsetSize() {
		return subsets.size();
	}

	/**
	 * Query whether a specified oid corresponds to a graph-subset in this
	 * graph collection.
	 *
	 * @param oid the oid to query
	 *
	 * @return True, if the oid is a graph-subset; False otherwise
	 */
	public boolean isGraphSubset(long oid) {
		return subsets.containsKey(oid);
	}

	/** {@inheritDoc} */
	@Override
	public void update(Observable arg0, Object arg1) {
		// Only OID_DROPPED events whose first payload is a Set are handled; every other event is
		// ignored. The notification is sent even when none of the dropped oids were parents.
		if (arg1 instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg1;
			if (event.getType() == ObservableGraphEvent.Type.OID_DROPPED
					&& event.getObjects()[0] instanceof Set<?>) {
				@SuppressWarnings("unchecked")
				Set<Long> set = (Set<Long>) event.getObjects()[0];

				Iterator<Long> iterator = set.iterator();
				setChanged();
				Set<Long> oids = new HashSet<Long>();
				while (iterator.hasNext()) {
					Long key = iterator.next();
					// A dropped parent loses its subset first, and every dropped oid is then
					// removed from the children of all remaining subsets.
					if (subsets.containsKey(key)) {
						oids.add(key);
						subsets.remove(key);
					}
					for (GraphSubset graphSubset : subsets.values()) {
						graphSubset.remove(key);
					}
				}
				notifyObservers(new GraphHierarchyEvent(
						GraphHierarchyEvent.Type.REMOVE_CHILDREN, oids));
			}
		}

	}

	public long createSubset(int parentAttribute, String parentKey) {

		try {
			Attribute parentAttributeType = observableGraph.getAttribute(parentAttribute);
			Value parentValue = ValueUtils.getValue(parentKey, parentAttributeType.getDataType());
			long parentOid = observableGraph.findObject(parentAttribute, parentValue);
			if (parentOid == Objects.InvalidOID)
				return parentOid;
			setChanged();
			// An existing subset for this oid is replaced by an empty one, discarding its
			// children. A missing match or any exception returns InvalidOID without notifying.
			subsets.put(parentOid, new GraphSubset(new HashSet<Long>()));
			notifyObservers(new GraphHierarchyEvent(
					GraphHierarchyEvent.Type.ADD_PARENT, parentOid));
			return parentOid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Objects.InvalidOID;
	}

	/**
	 * The parameter hides the field, so inside this method "subsets" is the input map. Only
	 * addGraphSubsetInternal writes to the hierarchy, and the single ADD_PARENT event carries the
	 * input's key set.
	 */
	public void importSubsets(Map<Long, Set<Long>> subsets) {
		setChanged();
		for (Map.Entry<Long, Set<Long>> subset : subsets.entrySet()) {
			addGraphSubsetInternal(subset.getValue(), subset.getKey());
		}
		notifyObservers(new GraphHierarchyEvent(
				GraphHierarchyEvent.Type.ADD_PARENT, subsets.keySet()));
	}

	/**
	 * Each input key is a new parent that takes over the peers listed under it. Phase one gives
	 * the key all children of those peers that are subsets. Phase two rewrites every parent's
	 * children, replacing each peer with its new key.
	 */
	public void inheritChildren(Map<Long, Set<Long>> input) {
		Map<Long, Set<Long>> newSubsets = new HashMap<Long, Set<Long>>();

		Map<Long, Long> oldToNew = new HashMap<Long, Long>();

		for (Map.Entry<Long, Set<Long>> entry : input.entrySet()) {
			for (long peer : entry.getValue()) {
				// A peer listed under several keys maps to whichever key is iterated last.
				oldToNew.put(peer, entry.getKey());

				if (isGraphSubset(peer)) {
					Set<Long> children = newSubsets.get(entry.getKey());
					if (children == null)
						children = new HashSet<Long>();
					children.addAll(getChildren(peer));
					newSubsets.put(entry.getKey(), children);
				}
			}
		}

		// Any existing subset for a new key is replaced, not merged. The peers' own subsets stay
		// in the hierarchy.
		importSubsets(newSubsets);

		for (Map.Entry<Long, Set<Long>> entry : input.entrySet()) {
			for (long peer : entry.getValue()) {
				// For each parent
				for (long parent : findSubsets()) {
					// Get the children
					Set<Long> children = getChildren(parent);
					Set<Long> toRemove = new HashSet<Long>();
					Set<Long> toAdd = new HashSet<Long>();
					for (long child : children) {
						if (oldToNew.containsKey(child)) {
							toRemove.add(child);
							toAdd.add(oldToNew.get(child));
						}
					}
					// Removal runs before adding, so a child that maps to itself is taken out and
					// then put back. removeAll throws if a child is no longer in the graph, which
					// leaves this parent partly rewritten.
					removeAll(parent, toRemove);
					putAll(parent, toAdd);
				}
			}
		}
	}

	public void importNodes(long parentOid, int childAttribute,
			Set<String> singleKeys) {
		try {
			Attribute childAttributeType = observableGraph.getAttribute(childAttribute);
			Set<Long> childOids = new TreeSet<Long>();
			for (String childKey : singleKeys) {
				Value childValue = ValueUtils.getValue(childKey, childAttributeType.getDataType());
				long childOid = observableGraph.findObject(childAttribute, childValue);

				// Keys with no matching object are reported and skipped. Any other failure aborts
				// the import before notification. If putAllNodes throws partway, the nodes added
				// up to that point stay in the subset.
				if (childOid == Objects.InvalidOID) {
					System.err.println("Invalid Child: " + childKey.toString());
					continue;
				}

				childOids.add(childOid);
			}

			setChanged();
			putAllNodes(parentOid, childOids);
			notifyObservers(new GraphHierarchyEvent(
					GraphHierarchyEvent.Type.ADD_CHILDREN, parentOid));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void importEdges(long parentOid, int edgeType, int headAttribute, int tailAttribute,
			Set<EdgeKey> edgeKeys) {
		try {
			Attribute headAttributeType = observableGraph.getAttribute(headAttribute);
			Attribute tailAttributeType = observableGraph.getAttribute(tailAttribute);
			Set<Long> childOids = new TreeSet<Long>();
			for (EdgeKey edgeKey : edgeKeys) {
				Value headValue = ValueUtils.getValue(edgeKey.head, headAttributeType.getDataType());
				Value tailValue = ValueUtils.getValue(edgeKey.tail, tailAttributeType.getDataType());

				long headOid = observableGraph.findObject(headAttribute, headValue);
				// These checks run only with assertions enabled. Otherwise a missing endpoint
				// reaches findEdge as InvalidOID.
				assert (headOid != Objects.InvalidOID) : edgeKey.head;
				long tailOid = observableGraph.findObject(tailAttribute, tailValue);
				assert (tailOid != Objects.InvalidOID) : edgeKey.tail;

				// The edge is looked up from tail to head. Pairs with no such edge are silently
				// left out.
				long edgeOid = observableGraph.findEdge(edgeType, tailOid, headOid);

				if (edgeOid != Objects.InvalidOID) {
					childOids.add(edgeOid);
				}

			}
			setChanged();
			putAllEdges(parentOid, childOids);
			notifyObservers(new GraphHierarchyEvent(
					GraphHierarchyEvent.Type.ADD_CHILDREN, parentOid));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
