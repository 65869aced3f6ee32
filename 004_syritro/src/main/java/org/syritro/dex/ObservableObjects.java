/*
 * Keeps a set of graph object ids split into nodes and edges, and tells its own observers about
 * each change with an ObjectsEvent (ADD_OBJECTS, REMOVE_OBJECTS, CLEAR or CLOSE). Each instance
 * registers itself with its ObservableGraph when built. As that graph's observer, it drops the ids
 * the graph reports as dropped, and it parks its ids in temporary lists while the graph is saved,
 * rebuilding them afterwards. Mutators follow one pattern: setChanged, change the sets, then
 * notifyObservers with the affected ids. Hash code, equality and ordering all rest on a small
 * integer code that is reserved in a static registry and released in finalize.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.ObjectType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class ObservableObjects extends Observable implements Observer,
		Iterable<Long>, Comparable<ObservableObjects> {

	/**
	 * Codes held by live instances; both generateHashCode and finalize synchronize on this set
	 * before touching it.
	 */
	private static HashSet<Integer> hashCodes = new HashSet<Integer>();
	/**
	 * Fixed for the instance's whole life; equals and compareTo use it as well, and each live
	 * instance holds a different code.
	 */
	private Integer hashCode;

	@Override
	public int hashCode() {
		return hashCode;
	}

	// Picks the lowest code not yet taken by another instance.
	private void generateHashCode() {
		hashCode = null;

		synchronized (hashCodes) {
			// Scans upward from zero, so with codes 0 and 2 taken the next instance gets 1; the
			// hashCode == null test stops the scan at the first free value.
			for (int i = 0; hashCode == null && i < Integer.MAX_VALUE; i++) {
				Integer _hashCode = new Integer(i);

				if (!hashCodes.contains(_hashCode)) {
					hashCode = _hashCode;
					hashCodes.add(_hashCode);
				}
			}
		}
	}

	/**
	 * Copy constructor: shares the source's graph but copies its node and edge ids into new sets,
	 * so later changes to one instance do not reach the other; it reserves a fresh code and
	 * registers with the graph on its own.
	 */
	public ObservableObjects(ObservableObjects objects) {
		generateHashCode();

		graph = objects.graph;

		nodes = new HashSet<Long>();
		nodes.addAll(objects.nodes);

		edges = new HashSet<Long>();
		edges.addAll(objects.edges);

		graph.addObserver(this);
		graph.addObservableObjects(this);
	}

	public static final long InvalidOID = Objects.InvalidOID;

	/**
	 * Walks every node id first, then every edge id, over the live sets.
	 */
	private final class ObservableObjectIterator implements Iterator<Long> {
		Iterator<Long> nodeIterator, edgeIterator, lastIterator;

		public boolean equals(Object object) {
			if (object == this) {
				return true;
			} else {
				return false;
			}
		}

		public ObservableObjectIterator() {
			nodeIterator = nodes.iterator();
			edgeIterator = edges.iterator();
			lastIterator = null;
		}

		public boolean hasNext() {
			if (nodeIterator.hasNext() || edgeIterator.hasNext()) {
				return true;
			} else {
				return false;
			}
		}

		public Long next() {
			if (nodeIterator.hasNext()) {
				lastIterator = nodeIterator;
				return nodeIterator.next();
			} else {
				lastIterator = edgeIterator;
				return edgeIterator.next();
			}
		}

		/**
		 * Removes from whichever underlying iterator the last next call came from; lastIterator
		 * stays null until next has been called once.
		 */
		public void remove() {
			lastIterator.remove();
		}

	}

	/**
	 * Hold the ids from a START_SAVE event until the matching END_SAVE, while nodes and edges are
	 * null.
	 */
	private volatile List<Long> tempNodes, tempEdges;

	protected Set<Long> nodes;
	protected Set<Long> edges;
	protected ObservableGraph graph;

	protected ObservableObjects(ObservableGraph graph) {
		generateHashCode();

		this.graph = graph;

		nodes = new HashSet<Long>();
		edges = new HashSet<Long>();

		graph.addObserver(this);
		graph.addObservableObjects(this);
	}

	public Iterator<Long> nodeIterator() {
		return nodes.iterator();
	}

	public Iterator<Long> edgeIterator() {
		return edges.iterator();
	}

	public long nodes() {
		return nodes.size();
	}

	/**
	 * Builds a new Vector, so the caller can change it without touching this instance.
	 */
	public Vector<Long> edgeVector() {
		Vector<Long> output = new Vector<Long>();

		Iterator<Long> iterator = edges.iterator();
		while (iterator.hasNext()) {
			output.add(iterator.next());
		}

		return output;
	}

	/**
	 * Merges both kinds of id into a fresh set; an id present in both sets appears once.
	 */
	public Set<Long> set() {
		HashSet<Long> output = new HashSet<Long>();

		output.addAll(nodes);
		output.addAll(edges);

		return output;
	}

	public Vector<Long> nodeVector() {
		Vector<Long> output = new Vector<Long>();

		Iterator<Long> iterator = nodes.iterator();
		while (iterator.hasNext()) {
			output.add(iterator.next());
		}

		return output;
	}

	/**
	 * Node ids come before edge ids in the result.
	 */
	public Vector<Long> vector() {
		Vector<Long> output = new Vector<Long>();

		Iterator<Long> iterator = nodes.iterator();
		while (iterator.hasNext()) {
			output.add(iterator.next());
		}

		iterator = edges.iterator();
		while (iterator.hasNext()) {
			output.add(iterator.next());
		}

		return output;
	}

	public long edges() {
		return edges.size();
	}

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	@Override
	public void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
	}

	/**
	 * Empties both sets without sending a CLEAR or REMOVE_OBJECTS event, so observers see only the
	 * ADD_OBJECTS event for the new contents.
	 */
	public boolean replace(Collection<Long> oids) {
		setChanged();

		nodes.clear();
		edges.clear();

		Set<Long> oidSet = addInternal(oids);

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, oidSet));

		if (oidSet != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false only when the graph run threw; observers are notified even then, with a null
	 * id set.
	 */
	public boolean add(Collection<Long> oids) {
		setChanged();

		Set<Long> oidSet = addInternal(oids);

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, oidSet));

		if (oidSet != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs inside graph.run so that each id's kind can be looked up through the Session. Ids
	 * already held are skipped. The rest go into the returned sorted set, and into edges or nodes
	 * according to the object type of their graph type. An id whose type is neither Node nor Edge
	 * is still in the returned set but is stored nowhere. Any exception is printed and yields
	 * null.
	 */
	private Set<Long> addInternal(final Collection<Long> oids) {
		setChanged();

		final Set<Long> set = new TreeSet<Long>();

		SessionRunnable graphRunnable = new SessionRunnable() {
			public void run(Session session) {

				for (long oid : oids) {
					if (!exists(oid)) {
						set.add(oid);

						ObjectType objectType = session.getGraph()
								.getType(session.getGraph().getObjectType(oid))
								.getObjectType();

						if (objectType == ObjectType.Edge) {
							edges.add(oid);
						} else if (objectType == ObjectType.Node) {
							nodes.add(oid);
						}
					}
				}
			}
		};

		try {
			graph.run(graphRunnable);
			return set;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds without the exists or type checks that add uses. If at least one id was new, the event
	 * lists every id passed in; otherwise it lists none. For example, with nodes {1}, addNodes([1,
	 * 2]) returns true and announces {1, 2}.
	 */
	public boolean addNodes(Collection<Long> oids) {
		setChanged();

		boolean output = nodes.addAll(oids);

		Set<Long> set = new TreeSet<Long>();
		if (output) {
			set.addAll(oids);
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, set));

		return output;
	}

	/**
	 * Same rules as addNodes, applied to the edge set.
	 */
	public boolean addEdges(Collection<Long> oids) {
		setChanged();

		boolean output = edges.addAll(oids);

		Set<Long> set = new TreeSet<Long>();
		if (output) {
			set.addAll(oids);
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, set));

		return output;
	}

	/**
	 * Any id that graph.isNode rejects is filed as an edge. An id already held returns false and
	 * sends no event.
	 */
	public boolean add(long oid) {

		if (exists(oid)) {
			return false;
		}

		setChanged();

		boolean output;

		if (graph.isNode(oid)) {
			output = nodes.add(oid);
		} else {
			output = edges.add(oid);
		}

		Set<Long> set = new TreeSet<Long>();
		set.add(oid);

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, set));

		return output;
	}

	public boolean addNode(long oid) {
		if (exists(oid)) {
			return false;
		}

		setChanged();

		boolean output = nodes.add(oid);

		Set<Long> set = new TreeSet<Long>();
		set.add(oid);

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, set));

		return output;
	}

	public boolean addEdge(long oid) {
		if (exists(oid)) {
			return false;
		}

		setChanged();

		boolean output = edges.add(oid);

		Set<Long> set = new TreeSet<Long>();
		set.add(oid);

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.ADD_OBJECTS, set));

		return output;
	}

	/**
	 * Sends CLEAR with no ids instead of listing what was removed.
	 */
	public void clear() {
		setChanged();

		nodes.clear();
		edges.clear();

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.CLEAR, null));
	}

	public boolean exists(long oid) {
		if (nodes.contains(oid) || edges.contains(oid)) {
			return true;
		} else {
			return false;
		}
	}

	public ObservableGraph getGraph() {
		return graph;
	}

	/**
	 * Also reports closed while a save is in progress, because START_SAVE sets nodes and edges to
	 * null.
	 */
	public boolean isClosed() {
		if (nodes != null && edges != null && !graph.isClosed()) {
			return false;
		} else {
			return true;
		}
	}

	public Iterator<Long> iterator() {
		return new ObservableObjectIterator();
	}

	/**
	 * Copies the ids before clearing, so the REMOVE_OBJECTS event can list them.
	 */
	public void clearNodes() {
		setChanged();

		Set<Long> toRemove = new TreeSet<Long>();
		toRemove.addAll(nodes);
		nodes.clear();

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS,
				toRemove));
	}

	public void clearEdges() {
		setChanged();

		Set<Long> toRemove = new TreeSet<Long>();
		toRemove.addAll(edges);
		edges.clear();

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS,
				toRemove));
	}

	/**
	 * The event lists only ids actually held, but the result is the AND of both removeAll calls.
	 * Removing {5} where 5 is a node gives true for nodes and false for edges, so false is
	 * returned.
	 */
	public boolean remove(Set<Long> oids) {
		setChanged();

		Set<Long> toRemove = new TreeSet<Long>();
		boolean output = true;

		for (long oid : oids) {
			if (exists(oid)) {
				toRemove.add(oid);
			}
		}

		output &= nodes.removeAll(oids);
		output &= edges.removeAll(oids);

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS,
				toRemove));

		return output;
	}

	/**
	 * Ids held in neither set are ignored. An id held as an edge counts as a failed removal and
	 * makes the result false. The event lists only the ids really removed.
	 */
	public boolean removeNodes(Set<Long> oids) {
		setChanged();

		Set<Long> toRemove = new TreeSet<Long>();
		boolean output = true;

		for (long oid : oids) {
			if (exists(oid)) {
				boolean removed = nodes.remove(oid);

				if (removed) {
					toRemove.add(oid);
				}
				output &= removed;
			}
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS,
				toRemove));

		return output;
	}

	/**
	 * Mirror of removeNodes for the edge set.
	 */
	public boolean removeEdges(Set<Long> oids) {
		setChanged();

		Set<Long> toRemove = new TreeSet<Long>();
		boolean output = true;

		for (long oid : oids) {
			if (exists(oid)) {
				boolean removed = edges.remove(oid);

				if (removed) {
					toRemove.add(oid);
				}
				output &= removed;
			}
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS,
				toRemove));

		return output;
	}

	/**
	 * Tries the node set first, then the edge set; true means exactly one of the sets lost the id.
	 */
	public boolean remove(long oid) {

		if (!exists(oid)) {
			return false;
		}

		setChanged();

		Set<Long> set = new TreeSet<Long>();

		if (nodes.remove(oid)) {
			set.add(oid);
		} else if (edges.remove(oid)) {
			set.add(oid);
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS, set));

		if (set.size() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean removeNode(long oid) {
		if (!exists(oid)) {
			return false;
		}

		setChanged();

		Set<Long> set = new TreeSet<Long>();

		boolean output = nodes.remove(oid);
		if (output) {
			set.add(oid);
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS, set));

		return output;
	}

	public boolean removeEdge(long oid) {
		if (!exists(oid)) {
			return false;
		}

		setChanged();

		Set<Long> set = new TreeSet<Long>();

		boolean output = edges.remove(oid);
		if (output) {
			set.add(oid);
		}

		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.REMOVE_OBJECTS, set));

		return output;
	}

	public long size() {
		return nodes.size() + edges.size();
	}

	/**
	 * Handles only ObservableGraphEvent arguments. START_SAVE has to arrive before END_SAVE,
	 * because END_SAVE reads and clears the temporary lists.
	 */
	public void update(Observable observable, Object arg) {
		if (arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;

			assert (observable == graph);

			if (event.getType() == ObservableGraphEvent.Type.START_SAVE) {
				// Copies the ids out and nulls the sets, which makes isClosed return true until
				// END_SAVE.
				tempNodes = new LinkedList<Long>();
				if (nodes.size() > 0) {
					for (long oid : nodes) {
						tempNodes.add(oid);
					}
				}

				tempEdges = new LinkedList<Long>();
				if (edges.size() > 0) {
					for (long oid : edges) {
						tempEdges.add(oid);
					}
				}

				nodes = null;
				edges = null;

			} else if (event.getType() == ObservableGraphEvent.Type.END_SAVE) {
				// Adopts the graph object carried by the event, then restores the ids through
				// addNodes and addEdges, so observers receive ADD_OBJECTS events for them.
				graph = (ObservableGraph) event.getObjects()[0];

				nodes = new HashSet<Long>();
				edges = new HashSet<Long>();

				addNodes(tempNodes);
				addEdges(tempEdges);

				tempNodes.clear();
				tempNodes = null;

				tempEdges.clear();
				tempEdges = null;
			} else if ((event.getType() == ObservableGraphEvent.Type.OID_DROPPED)
					&& !graph.isClosed()) {
				// The REMOVE_OBJECTS event forwards the graph's whole dropped set, including ids
				// this instance did not hold.
				setChanged();

				@SuppressWarnings("unchecked")
				Set<Long> set = (Set<Long>) event.getObjects()[0];

				for (long oid : set) {
					if (nodes.contains(oid)) {
						nodes.remove(oid);
					} else if (edges.contains(oid)) {
						edges.remove(oid);
					}
				}

				notifyObservers(new ObjectsEvent(
						ObjectsEvent.Type.REMOVE_OBJECTS, set));

				return;
			}
		}
	}

	/**
	 * Unregisters from the graph and releases the code, so a later instance can reuse it.
	 */
	@Override
	public void finalize() {
		graph.deleteObserver(this);
		graph.removeObservableObjects(this);

		if (nodes != null) {
			nodes = null;
		}

		if (edges != null) {
			edges = null;
		}
		
		synchronized (hashCodes) {
			hashCodes.remove(hashCode);
		}
	}

	/**
	 * Unregisters and sends CLOSE but keeps the sets and the reserved code; the code is released
	 * only in finalize.
	 */
	public void close() {
		setChanged();
		graph.deleteObserver(this);
		graph.removeObservableObjects(this);
		notifyObservers(new ObjectsEvent(ObjectsEvent.Type.CLOSE, null));
	}

	/**
	 * Orders by reserved code, which follows creation order only while no code has been released.
	 */
	public int compareTo(ObservableObjects other) {
		return hashCode.compareTo(other.hashCode);
	}

	/**
	 * Compares codes only, so for live instances this behaves like identity, not like a comparison
	 * of contents.
	 */
	public boolean equals(Object other) {
		if (other instanceof ObservableObjects) {
			return hashCode.equals(other.hashCode());
		} else {
			return false;
		}
	}

}
