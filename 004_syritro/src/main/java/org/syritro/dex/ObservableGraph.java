/*
 * Every read and write of one Sparksee database runs on a session of a DatabaseWorkQueue worker,
 * while the caller blocks in run() until its Task is marked done. Task puts the session in a
 * thread-local, so a run() made from inside a running runnable goes inline on that session instead
 * of queueing behind itself. Most public members wrap one Sparksee call in an anonymous read or
 * write runnable, take its output through read() or write(), and fire an ObservableGraphEvent only
 * after that returns. Drops send a BEING_DROPPED event before the write and a DROPPED event after
 * it. merge, inheritAttributes and paste chain several runnables that share oldToNew maps, so
 * their order of runs matters.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.AttributeStatistics;
import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Database;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.Int32List;
import com.sparsity.sparksee.gdb.ObjectType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.SparkseeConfig;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.TextStream;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.gdb.Values;
import com.sparsity.sparksee.io.EdgeTypeLoader;
import com.sparsity.sparksee.io.NodeTypeLoader;
import com.sparsity.sparksee.io.RowReader;
import com.sparsity.sparksee.io.TypeLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.syritro.workspace.BundledServiceObservable;

/**
 * The graph of a workspace: one Sparksee database, worked on through a DatabaseWorkQueue. Every
 * public member runs its Sparksee calls as a SessionRunnable and waits for it; changes are told
 * to the GraphObservers as ObservableGraphEvents on the caller's thread, after the work is done.
 */
public class ObservableGraph extends BundledServiceObservable<GraphObserver> {
	private final Sparksee sparksee;
	private final SparkseeConfig config;
	private final File dexFile;
	private final String name;
	/**
	 * All database work of this class goes through this queue: execute for runnables, save for the
	 * image and close at the end.
	 */
	private final DatabaseWorkQueue workQueue;

	/**
	 * ObservableObjects register and unregister themselves, also from the finalizer thread.
	 */
	private final Set<ObservableObjects> observableObjects = Collections
			.newSetFromMap(new ConcurrentHashMap<ObservableObjects, Boolean>());

	/**
	 * Sparksee keeps no default value that can be read back, so the ones given are kept here.
	 */
	private final Map<Integer, Value> defaultValues = new ConcurrentHashMap<Integer, Value>();

	/**
	 * The session of the runnable of this graph running on the current thread. A run() called
	 * from inside such a runnable (a read of this graph while it is being written) runs inline on
	 * it, since queueing it would wait for the very runnable that waits for it.
	 */
	private final ThreadLocal<Session> currentSession = new ThreadLocal<Session>();

	/**
	 * Set by close() and read by run() on caller threads. Once set, queued work is refused, while
	 * a run nested in a running Task skips that check and still goes through.
	 */
	private volatile boolean closed = false;
	/**
	 * True from just before START_SAVE until just before END_SAVE, so an observer asking isSaving
	 * while handling START_SAVE already sees true.
	 */
	private volatile boolean saving = false;

	public ObservableGraph(Sparksee sparksee, SparkseeConfig config, File dexFile, String name,
			int threads) throws IOException {
		// openDatabase runs before the other constructor, so the database exists before the queue
		// is built on it.
		this(sparksee, config, openDatabase(sparksee, dexFile, name), dexFile, name, threads);
	}

	public ObservableGraph(Sparksee sparksee, SparkseeConfig config, Database database,
			File dexFile, String name, int threads) throws IOException {
		this.sparksee = sparksee;
		this.config = config;
		this.dexFile = dexFile;
		this.name = name;
		// The database is handed to the queue and not kept in a field here, so all later access
		// goes through the queue.
		this.workQueue = new DatabaseWorkQueue(sparksee, database, threads);
	}

	/**
	 * An empty file gets a new database; a file holding an image is opened.
	 */
	private static Database openDatabase(Sparksee sparksee, File dexFile, String name)
			throws FileNotFoundException {
		// File.length() is also 0 for a file that does not exist, so a path with no file yet gets
		// a new database too.
		if (dexFile.length() == 0) {
			return sparksee.create(dexFile.getAbsolutePath(), name);
		} else {
			return sparksee.open(dexFile.getAbsolutePath(), false);
		}
	}

	/**
	 * Runs the runnable on one of the sessions of this graph and returns when it is done,
	 * throwing what it failed with. Raw SessionRunnables get no transaction from here.
	 */
	public void run(SessionRunnable runnable) throws Exception {
		// Non-null only on a worker thread inside a Task of this graph; the runnable then runs
		// right here on that session, since queueing it would wait on the Task that is waiting for
		// it.
		Session session = currentSession.get();
		if (session != null) {
			runnable.run(session);
		} else {
			// The closed check is made only on the queued path.
			if (closed) {
				throw new IllegalStateException("The graph " + name + " is closed");
			}
			Task task = new Task(runnable);
			synchronized (task.notifier) {
				workQueue.execute(task);
				// done is checked again after every wake-up, so a wake-up that comes before the
				// Task finished does not end the wait early.
				while (!task.done) {
					task.notifier.wait();
				}
			}
			// A failure kept by the Task is rethrown on the caller's thread: an Error as it is,
			// any Exception as an Exception.
			if (task.failure instanceof Error) {
				throw (Error) task.failure;
			}
			if (task.failure instanceof Exception) {
				throw (Exception) task.failure;
			}
		}
		// Runnables that catch a checked exception keep it with setException instead of throwing,
		// as backup, load and depthImport do; it is thrown here on both the inline and the queued
		// path.
		Exception exception = runnable.getException();
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * What the work queue runs for run(): marks the session as this graph's on the worker thread
	 * and keeps whatever the runnable throws for the waiting caller.
	 */
	private final class Task extends SessionRunnable {
		private final SessionRunnable runnable;
		/**
		 * done and failure are written on the worker thread and read by the waiting caller, hence
		 * volatile.
		 */
		private volatile boolean done = false;
		private volatile Throwable failure;

		private Task(SessionRunnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void run(Session session) {
			// Set before the runnable runs, so any run() it makes on this graph takes the inline
			// path.
			currentSession.set(session);
			try {
				runnable.run(session);
			} catch (Throwable e) {
				failure = e;
			} finally {
				// Cleared in finally, so a later run() on this thread outside any Task is queued
				// instead of running on this session.
				currentSession.remove();
				// done is set last, after failure was stored, so a caller that sees done also sees
				// the failure.
				done = true;
			}
		}
	}

	/**
	 * run() for members that declare no checked exception.
	 */
	private void execute(SessionRunnable runnable) {
		// With RuntimeException as the declared class, every checked exception comes back wrapped.
		run(runnable, RuntimeException.class);
	}

	/**
	 * run() for members that declare one checked exception: that one is thrown as it is, any other
	 * wrapped in a RuntimeException.
	 */
	private <E extends Exception> void run(SessionRunnable runnable, Class<E> declared) throws E {
		try {
			run(runnable);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// For backup, declared is FileNotFoundException: that exception is rethrown as is,
			// while any other checked exception comes back wrapped in a RuntimeException.
			if (declared.isInstance(e)) {
				throw declared.cast(e);
			}
			throw new RuntimeException(e);
		}
	}

	private <K> K read(ReadOutputSessionRunnable<K> runnable) {
		// The output is read only after execute returned, that is after the runnable ended with no
		// failure and no kept exception.
		execute(runnable);
		return runnable.output;
	}

	private <K> K write(WriteOutputSessionRunnable<K> runnable) {
		execute(runnable);
		return runnable.output;
	}

	private void fire(ObservableGraphEvent.Type type, Object... objects) {
		setChanged();
		notifyObservers(new ObservableGraphEvent(type, objects));
	}

	/**
	 * Copies the oids and closes the Objects, so the caller gets a plain set that outlives the
	 * session; the Objects passed in must not be used after this.
	 */
	private static Set<Long> toSet(Objects objects) {
		Set<Long> output = new HashSet<Long>();
		for (Long oid : objects) {
			output.add(oid);
		}
		objects.close();
		return output;
	}

	private static Set<Integer> toSet(AttributeList attributes) {
		Set<Integer> output = new HashSet<Integer>();
		for (Integer attribute : attributes) {
			output.add(attribute);
		}
		return output;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isSaving() {
		return saving;
	}

	/**
	 * Writes the database image to out. Observers see START_SAVE, then END_SAVE carrying this
	 * graph, and nothing in between.
	 */
	public void save(OutputStream out) {
		// saving is set before START_SAVE goes out, for the isSaving check of observers.
		saving = true;
		fire(ObservableGraphEvent.Type.START_SAVE);
		try {
			workQueue.save(out);
		} finally {
			saving = false;
			fire(ObservableGraphEvent.Type.END_SAVE, this);
		}
	}

	public void close() {
		// CLOSE goes out while the graph still takes work, so observers can still read it while
		// they handle the event; closed is set only afterwards.
		fire(ObservableGraphEvent.Type.CLOSE);
		closed = true;
		// A copy is iterated, since each ObservableObjects can remove itself from the set through
		// removeObservableObjects during the loop.
		for (ObservableObjects objects : new ArrayList<ObservableObjects>(observableObjects)) {
			objects.close();
		}
		// The queue is closed last, after the event and after every registered ObservableObjects
		// was closed.
		workQueue.close();
	}

	/**
	 * Sparksee aborts the whole process when the folder of the backup file is missing, so that
	 * is checked here first.
	 */
	public void backup(final String path) throws FileNotFoundException {
		// getAbsoluteFile comes first, so a bare name such as "a.bak" resolves to the working
		// folder instead of giving a null parent.
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent == null || !parent.isDirectory() || !parent.canWrite()) {
			throw new FileNotFoundException(path + " (no writable folder " + parent + ")");
		}
		ReadSessionRunnable runnable = new ReadSessionRunnable() {
			@Override
			protected void read(Session session) {
				try {
					session.getGraph().backup(path);
				} catch (FileNotFoundException e) {
					// The checked exception cannot leave read(), so it is kept here and thrown
					// again by run() as a FileNotFoundException.
					setException(e);
				}
			}
		};
		run(runnable, FileNotFoundException.class);
	}

	// Types

	public int newNodeType(final String name) {
		int type = write(new WriteOutputSessionRunnable<Integer>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newNodeType(name);
			}
		});
		// TYPE_ADDED is sent only after the write returned with the new id; when the write throws,
		// no event is sent.
		fire(ObservableGraphEvent.Type.TYPE_ADDED, type);
		return type;
	}

	public int newEdgeType(final String name, final boolean directed, final boolean neighbors) {
		int type = write(new WriteOutputSessionRunnable<Integer>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newEdgeType(name, directed, neighbors);
			}
		});
		fire(ObservableGraphEvent.Type.TYPE_ADDED, type);
		return type;
	}

	public int newRestrictedEdgeType(final String name, final int tail, final int head,
			final boolean neighbors) {
		int type = write(new WriteOutputSessionRunnable<Integer>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newRestrictedEdgeType(name, tail, head, neighbors);
			}
		});
		fire(ObservableGraphEvent.Type.TYPE_ADDED, type);
		return type;
	}

	public int findType(final String name) {
		return read(new ReadOutputSessionRunnable<Integer>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findType(name);
			}
		});
	}

	public Type getType(final int type) {
		return read(new ReadOutputSessionRunnable<Type>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getType(type);
			}
		});
	}

	public TypeList findTypes() {
		return read(new ReadOutputSessionRunnable<TypeList>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findTypes();
			}
		});
	}

	public TypeList findNodeTypes() {
		return read(new ReadOutputSessionRunnable<TypeList>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findNodeTypes();
			}
		});
	}

	public TypeList findEdgeTypes() {
		return read(new ReadOutputSessionRunnable<TypeList>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findEdgeTypes();
			}
		});
	}

	private ObjectType getTypeObjectType(final int type) {
		return read(new ReadOutputSessionRunnable<ObjectType>() {
			@Override
			protected void read(Session session) {
				try {
					// A type Sparksee does not know makes getType throw; that gives null here, so
					// isTypeNode and isTypeEdge return false for it.
					output = session.getGraph().getType(type).getObjectType();
				} catch (RuntimeException e) {
					output = null;
				}
			}
		});
	}

	public boolean isTypeNode(int type) {
		return getTypeObjectType(type) == ObjectType.Node;
	}

	public boolean isTypeEdge(int type) {
		return getTypeObjectType(type) == ObjectType.Edge;
	}

	/**
	 * The objects of the type go first through drop, so that their observers hear of them and of
	 * the edges they take with them; Sparksee would drop them silently.
	 */
	public void removeType(final int type) {
		// If drop throws, the type is not removed and no TYPE_DROPPED is sent.
		drop(select(type));
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				session.getGraph().removeType(type);
			}
		});
		// TYPE_DROPPED goes out after the removal, so observers find the type gone when they hear
		// of it.
		fire(ObservableGraphEvent.Type.TYPE_DROPPED, type);
	}

	public void renameType(final int type, final String name) {
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				session.getGraph().renameType(type, name);
			}
		});
		fire(ObservableGraphEvent.Type.TYPE_RENAMED, type, name);
	}

	public long countType(final int type) {
		return read(new ReadOutputSessionRunnable<Long>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getType(type).getNumObjects();
			}
		});
	}

	public Map<Integer, Long> getTypeCounts(final Collection<Long> oids) {
		return read(new ReadOutputSessionRunnable<Map<Integer, Long>>() {
			@Override
			protected void read(Session session) {
				output = new HashMap<Integer, Long>();
				for (long oid : oids) {
					// For oids of types 3, 3 and 7 the map is {3=2, 7=1}; an oid given twice in
					// the collection is counted twice.
					int type = session.getGraph().getObjectType(oid);
					Long count = output.get(type);
					output.put(type, count == null ? 1L : count + 1);
				}
			}
		});
	}

	public Set<Integer> getObjectTypes(final Collection<Long> oids) {
		return read(new ReadOutputSessionRunnable<Set<Integer>>() {
			@Override
			protected void read(Session session) {
				output = new HashSet<Integer>();
				for (long oid : oids) {
					output.add(session.getGraph().getObjectType(oid));
				}
			}
		});
	}

	// Attribute schema

	public int newAttribute(final int type, final String name, final DataType dataType,
			final AttributeKind kind) {
		int attribute = write(new WriteOutputSessionRunnable<Integer>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newAttribute(type, name, dataType, kind);
			}
		});
		fire(ObservableGraphEvent.Type.ATTRIBUTE_ADDED, attribute);
		return attribute;
	}

	public int newAttribute(final int type, final String name, final DataType dataType,
			final AttributeKind kind, final Value defaultValue) {
		int attribute = write(new WriteOutputSessionRunnable<Integer>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newAttribute(type, name, dataType, kind,
						defaultValue);
			}
		});
		// Only a given default is kept, so getDefaultValue returns null for attributes made
		// through the other overload.
		if (defaultValue != null) {
			defaultValues.put(attribute, defaultValue);
		}
		fire(ObservableGraphEvent.Type.ATTRIBUTE_ADDED, attribute);
		return attribute;
	}

	public int findAttribute(final int type, final String name) {
		return read(new ReadOutputSessionRunnable<Integer>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findAttribute(type, name);
			}
		});
	}

	public Attribute getAttribute(final int attribute) {
		return read(new ReadOutputSessionRunnable<Attribute>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getAttribute(attribute);
			}
		});
	}

	public Set<Integer> findAttributes(final int type) {
		return read(new ReadOutputSessionRunnable<Set<Integer>>() {
			@Override
			protected void read(Session session) {
				output = toSet(session.getGraph().findAttributes(type));
			}
		});
	}

	public Set<Integer> getAttributesFromType(int type) {
		return findAttributes(type);
	}

	public Set<Integer> getGlobalAttributes() {
		return findAttributes(Type.GlobalType);
	}

	public Set<Integer> getNodeAttributes() {
		return read(new ReadOutputSessionRunnable<Set<Integer>>() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				// Attributes declared on all nodes and on each node type, but not the global ones.
				output = findAttributes(g, Type.NodesType, g.findNodeTypes());
			}
		});
	}

	public Set<Integer> getEdgeAttributes() {
		return read(new ReadOutputSessionRunnable<Set<Integer>>() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				output = findAttributes(g, Type.EdgesType, g.findEdgeTypes());
			}
		});
	}

	/**
	 * The attributes of the objectsType (all nodes or all edges) and those of each of its types.
	 */
	private static Set<Integer> findAttributes(Graph g, int objectsType, TypeList types) {
		// For NodesType with node types 1 and 2, the result is the union of the attributes of
		// NodesType, of 1 and of 2, each id once.
		Set<Integer> output = toSet(g.findAttributes(objectsType));
		for (Integer type : types) {
			output.addAll(toSet(g.findAttributes(type)));
		}
		return output;
	}

	public Set<Integer> getAttributes() {
		return read(new ReadOutputSessionRunnable<Set<Integer>>() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				// Global, all-nodes and all-edges attributes plus those of every type, each id
				// once as the result is a set.
				output = toSet(g.findAttributes(Type.GlobalType));
				output.addAll(toSet(g.findAttributes(Type.NodesType)));
				output.addAll(toSet(g.findAttributes(Type.EdgesType)));
				for (Integer type : g.findTypes()) {
					output.addAll(toSet(g.findAttributes(type)));
				}
			}
		});
	}

	/**
	 * An attribute Sparksee does not know is refused with IllegalArgumentException before any
	 * event is sent.
	 */
	public void removeAttribute(final int attribute) {
		// InvalidAttribute is refused without any database call.
		if (attribute == Attribute.InvalidAttribute) {
			throw new IllegalArgumentException("Invalid attribute");
		}
		try {
			// The lookup is only a probe: any failure of it means Sparksee does not know the
			// attribute.
			getAttribute(attribute);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("No attribute " + attribute, e);
		}
		// ATTRIBUTE_BEING_DROPPED goes before the write, while observers can still read the
		// attribute and its values.
		fire(ObservableGraphEvent.Type.ATTRIBUTE_BEING_DROPPED, attribute);
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				session.getGraph().removeAttribute(attribute);
			}
		});
		// The kept default is cleared, so getDefaultValue gives null for this id afterwards.
		defaultValues.remove(attribute);
		fire(ObservableGraphEvent.Type.ATTRIBUTE_DROPPED, attribute);
	}

	public void renameAttribute(final int attribute, final String name) {
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				session.getGraph().renameAttribute(attribute, name);
			}
		});
		fire(ObservableGraphEvent.Type.ATTRIBUTE_RENAMED, attribute, name);
	}

	/**
	 * Null when the attribute was made without a default value.
	 */
	public Value getDefaultValue(int attribute) {
		return defaultValues.get(attribute);
	}

	public AttributeStatistics getAttributeStatistics(final int attribute, final boolean basic) {
		return read(new ReadOutputSessionRunnable<AttributeStatistics>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getAttributeStatistics(attribute, basic);
			}
		});
	}

	/**
	 * The Values are left open; the caller closes them.
	 */
	public Values getValues(final int attribute) {
		return read(new ReadOutputSessionRunnable<Values>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getValues(attribute);
			}
		});
	}

	// Attribute values

	public Value getAttribute(final long oid, final int attribute) {
		return read(new ReadOutputSessionRunnable<Value>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getAttribute(oid, attribute);
			}
		});
	}

	public Set<Integer> getAttributes(final long oid) {
		return read(new ReadOutputSessionRunnable<Set<Integer>>() {
			@Override
			protected void read(Session session) {
				output = toSet(session.getGraph().getAttributes(oid));
			}
		});
	}

	/**
	 * Null when the object has no text for the attribute.
	 */
	public String getAttributeText(final long oid, final int attribute) {
		return read(new ReadOutputSessionRunnable<String>() {
			@Override
			protected void read(Session session) {
				TextStream stream = session.getGraph().getAttributeText(oid, attribute);
				try {
					if (stream.isNull()) {
						output = null;
					} else {
						StringBuilder text = new StringBuilder();
						char[] buffer = new char[1024];
						int read;
						// Reads in chunks of 1024 chars until read gives 0 or less; a text of 2500
						// chars takes reads of 1024, 1024 and 452 chars, then one more that ends
						// the loop.
						while ((read = stream.read(buffer, buffer.length)) > 0) {
							text.append(buffer, 0, read);
						}
						output = text.toString();
					}
				} finally {
					// The stream is closed in finally, both when it held no text and when it was
					// read.
					stream.close();
				}
			}
		});
	}

	public void setAttribute(final long oid, final int attribute, final Value value) {
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				session.getGraph().setAttribute(oid, attribute, value);
			}
		});
		// Even one change is sent as a list, so single and bulk writes send VALUE_CHANGED in the
		// same shape.
		List<ValueChange> changes = new ArrayList<ValueChange>();
		changes.add(new ValueChange(oid, attribute));
		fire(ObservableGraphEvent.Type.VALUE_CHANGED, changes);
	}

	public void setAttributeText(final long oid, final int attribute, final String text) {
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				// The text write happens on this runnable's session through the shared helper that
				// CopyAttributesRunnable also uses.
				setAttributeTextInternal(session, oid, attribute, text);
			}
		});
		List<ValueChange> changes = new ArrayList<ValueChange>();
		changes.add(new ValueChange(oid, attribute));
		fire(ObservableGraphEvent.Type.VALUE_CHANGED, changes);
	}

	/**
	 * Writes text inside a write runnable that is already running on session.
	 */
	void setAttributeTextInternal(Session session, long oid, int attribute, String text) {
		TextStream stream = new TextStream(false);
		session.getGraph().setAttributeText(oid, attribute, stream);
		// A null text still attaches the stream and closes it with nothing written.
		if (text != null) {
			char[] chars = text.toCharArray();
			stream.write(chars, chars.length);
		}
		stream.close();
	}

	public void setAttributes(final int attribute, final Map<Long, Value> values) {
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				Graph g = session.getGraph();
				for (Map.Entry<Long, Value> entry : values.entrySet()) {
					g.setAttribute(entry.getKey(), attribute, entry.getValue());
				}
			}
		});
		// For values {7=a, 9=b} observers get ValueChanges for oids 7 and 9 with this attribute,
		// in the map's key order.
		List<ValueChange> changes = new ArrayList<ValueChange>();
		for (long oid : values.keySet()) {
			changes.add(new ValueChange(oid, attribute));
		}
		fire(ObservableGraphEvent.Type.VALUE_CHANGED, changes);
	}

	// Nodes and edges

	public long newNode(final int type) {
		long oid = write(new WriteOutputSessionRunnable<Long>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newNode(type);
			}
		});
		// A TreeSet holds the oid, as in every OID_ADDED event sent here.
		Set<Long> added = new TreeSet<Long>();
		added.add(oid);
		fire(ObservableGraphEvent.Type.OID_ADDED, added);
		return oid;
	}

	/**
	 * The new oids in ascending order, which is the order they were made in.
	 */
	public Set<Long> newNodes(final long count, final int type) {
		Set<Long> added = write(new WriteOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void write(Session session) {
				output = new TreeSet<Long>();
				Graph g = session.getGraph();
				// With a count of 0 the set is empty, and OID_ADDED is still sent with it.
				for (long i = 0; i < count; i++) {
					output.add(g.newNode(type));
				}
			}
		});
		// The event gets its own copy, so an observer changing its set does not change the set
		// returned to the caller.
		fire(ObservableGraphEvent.Type.OID_ADDED, new TreeSet<Long>(added));
		return added;
	}

	public long newEdge(final int type, final long tail, final long head) {
		long oid = write(new WriteOutputSessionRunnable<Long>() {
			@Override
			protected void write(Session session) {
				output = session.getGraph().newEdge(type, tail, head);
			}
		});
		Set<Long> added = new TreeSet<Long>();
		added.add(oid);
		fire(ObservableGraphEvent.Type.OID_ADDED, added);
		return oid;
	}

	/**
	 * Makes each edge and leaves its oid in it.
	 */
	public void newEdges(final Collection<PotentialEdge> edges) {
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				Graph g = session.getGraph();
				for (PotentialEdge edge : edges) {
					// Each oid is written into its PotentialEdge from inside the runnable; the
					// caller reads it back with getOid after this returns.
					edge.oid = g.newEdge(edge.type, edge.tail, edge.head);
				}
			}
		});
		Set<Long> added = new TreeSet<Long>();
		// Sparksee gives each made edge its own oid, but the event set holds each oid once.
		for (PotentialEdge edge : edges) {
			added.add(edge.oid);
		}
		fire(ObservableGraphEvent.Type.OID_ADDED, added);
	}

	/**
	 * An edge still to be made by newEdges. Equal edges have the same type, tail and head; the
	 * oid, set later, takes no part in that.
	 */
	public class PotentialEdge {
		/**
		 * An inner class: code outside makes one through a graph instance, as graph.new
		 * PotentialEdge(type, tail, head).
		 */
		private final int type;
		private final long tail;
		private final long head;
		/**
		 * Stays InvalidOID until newEdges has made the edge.
		 */
		private long oid = Objects.InvalidOID;

		public PotentialEdge(int type, long tail, long head) {
			this.type = type;
			this.tail = tail;
			this.head = head;
		}

		public long getOid() {
			return oid;
		}

		public long getTail() {
			return tail;
		}

		public long getHead() {
			return head;
		}

		@Override
		public int hashCode() {
			// Each long is folded to 32 bits as Long.hashCode does; for type 2, tail 5 and head 7
			// this gives 31 * (31 * 2 + 5) + 7 = 2084.
			return (int) (31 * (31 * type + (tail ^ (tail >>> 32))) + (head ^ (head >>> 32)));
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof PotentialEdge) {
				PotentialEdge edge = (PotentialEdge) object;
				// oid is left out, so an edge hashes and compares the same before and after
				// newEdges sets it, and keeps its place in a hash set.
				return edge.type == type && edge.tail == tail && edge.head == head;
			}
			return false;
		}
	}

	public void drop(long oid) {
		Set<Long> oids = new HashSet<Long>();
		oids.add(oid);
		// Goes through the set version, so one oid gets the same edge closure and the same events.
		drop(oids);
	}

	/**
	 * Drops the objects and the edges of the nodes among them. OID_DROPPED carries all of them.
	 */
	public void drop(final Set<Long> oids) {
		final Set<Long> edges = new TreeSet<Long>();
		final Set<Long> nodes = new TreeSet<Long>();
		execute(new ReadSessionRunnable() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				// Edge types are read once and every type is exploded for each node, so all edges
				// of a dropped node are found whatever their type.
				TypeList edgeTypes = g.findEdgeTypes();
				for (long oid : oids) {
					ObjectType objectType;
					try {
						// An oid that is no longer in the graph makes this throw; it is skipped,
						// so it is neither dropped nor listed in any event.
						objectType = g.getType(g.getObjectType(oid)).getObjectType();
					} catch (RuntimeException e) {
						continue;
					}
					if (objectType == ObjectType.Node) {
						nodes.add(oid);
						for (Integer edgeType : edgeTypes) {
							// An edge whose two ends are both dropped is found twice but kept
							// once, since edges is a set.
							edges.addAll(toSet(g.explode(oid, edgeType, EdgesDirection.Any)));
						}
					} else {
						edges.add(oid);
					}
				}
			}
		});
		// For node 5 with edges 10 and 11, the oids {5, 12} give the closure {5, 10, 11, 12}.
		Set<Long> closure = new TreeSet<Long>();
		closure.addAll(edges);
		closure.addAll(nodes);
		fire(ObservableGraphEvent.Type.OID_BEING_DROPPED, closure);
		execute(new WriteSessionRunnable() {
			@Override
			protected void write(Session session) {
				Graph g = session.getGraph();
				// Edges go first, since dropping a node also takes its edges, and a later drop of
				// one of them would name an oid no longer in the graph.
				for (long edge : edges) {
					g.drop(edge);
				}
				for (long node : nodes) {
					g.drop(node);
				}
			}
		});
		fire(ObservableGraphEvent.Type.OID_DROPPED, closure);
	}

	/**
	 * A loader runs on a raw session, since it commits its own work.
	 */
	private void load(final int type, final LoaderFactory factory, final String locale,
			final int phases) throws IOException {
		// before is read in a run of its own ahead of the load; the difference with a second
		// select afterwards gives the new oids.
		Set<Long> before = select(type);
		try {
			run(new SessionRunnable() {
				@Override
				public void run(Session session) {
					TypeLoader loader = factory.newLoader(session.getGraph());
					if (locale != null) {
						loader.setLocale(locale);
					}
					try {
						// phases of 0 or less run in one phase like 1; 2 uses runTwoPhases; 3 and
						// more use runNPhases with that count.
						if (phases <= 1) {
							loader.run();
						} else if (phases == 2) {
							loader.runTwoPhases();
						} else {
							loader.runNPhases(phases);
						}
					} catch (IOException e) {
						setException(e);
					}
				}
			}, IOException.class);
		} finally {
			// With before {1, 2} and afterwards {1, 2, 8, 9}, the event carries {8, 9}; done in
			// finally, so objects loaded before a failure are still reported.
			Set<Long> added = select(type);
			added.removeAll(before);
			if (!added.isEmpty()) {
				fire(ObservableGraphEvent.Type.OID_ADDED, added);
			}
		}
	}

	private interface LoaderFactory {
		TypeLoader newLoader(Graph g);
	}

	public void importNodes(final RowReader reader, final int type,
			final AttributeList attributes, final Int32List positions, String locale, int phases)
			throws IOException {
		load(type, new LoaderFactory() {
			public TypeLoader newLoader(Graph g) {
				return new NodeTypeLoader(reader, g, type, attributes, positions);
			}
		}, locale, phases);
	}

	public void importEdges(final RowReader reader, final int type,
			final AttributeList attributes, final Int32List positions, final int headPos,
			final int tailPos, final int headAttr, final int tailAttr, String locale, int phases)
			throws IOException {
		load(type, new LoaderFactory() {
			public TypeLoader newLoader(Graph g) {
				return new EdgeTypeLoader(reader, g, type, attributes, positions, headPos,
						tailPos, headAttr, tailAttr);
			}
		}, locale, phases);
	}

	/**
	 * One level of a depth import: the rows of reader not yet in ignoredRows that join the nodes
	 * already in the graph, as new head and tail ids and as edges to import.
	 */
	public DepthImport depthImport(final Set<Integer> ignoredRows, final boolean includeIncoming,
			final boolean includeOutgoing, final int headAttr, final int tailAttr,
			final int headPos, final int tailPos, final int edgeType, final RowReader reader)
			throws IOException {
		final DepthImport output = new DepthImport();
		ReadSessionRunnable runnable = new ReadSessionRunnable() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				// The data types of the id attributes, so each text id of the file is parsed into
				// a Value of the right type before the lookup.
				DataType headType = g.getAttribute(headAttr).getDataType();
				DataType tailType = g.getAttribute(tailAttr).getDataType();
				// Keyed by the text id in insertion order: a new node met in several rows is
				// listed once, from its first row, in file order.
				Map<String, NodeEntry> heads = new LinkedHashMap<String, NodeEntry>();
				Map<String, NodeEntry> tails = new LinkedHashMap<String, NodeEntry>();
				Set<EdgeEntry> edges = new HashSet<EdgeEntry>();
				StringList row = new StringList();
				try {
					while (reader.read(row)) {
						int rowNumber = reader.getRow();
						// ignoredRows is shared with the caller across levels; rows used here are
						// added to it, so a later level skips them.
						if (ignoredRows.contains(rowNumber)) {
							continue;
						}
						List<String> columns = new ArrayList<String>();
						for (String column : row) {
							columns.add(column);
						}
						// Rows too short to hold the head or tail column are skipped and stay
						// unused.
						if (headPos >= columns.size() || tailPos >= columns.size()) {
							continue;
						}
						String[] fullRow = columns.toArray(new String[columns.size()]);
						String headId = fullRow[headPos];
						String tailId = fullRow[tailPos];
						long head = g.findObject(headAttr, ValueUtils.getValue(headId, headType));
						long tail = g.findObject(tailAttr, ValueUtils.getValue(tailId, tailType));
						boolean used = false;
						// With both ends already in the graph, the row is used only when no edge
						// of edgeType joins tail to head yet.
						if (head != Objects.InvalidOID && tail != Objects.InvalidOID) {
							if (g.findEdge(edgeType, tail, head) == Objects.InvalidOID) {
								used = true;
							}
						} else if (tail != Objects.InvalidOID && includeOutgoing) {
							// an id new on both sides of one attribute is imported once
							if (!heads.containsKey(headId)
									&& !(headAttr == tailAttr && tails.containsKey(headId))) {
								heads.put(headId, new NodeEntry(headId, fullRow));
							}
							used = true;
						} else if (head != Objects.InvalidOID && includeIncoming) {
							// With one id attribute, a row with tail A known and head X new, then
							// a row with head B known and tail X new, list X once, under heads
							// only.
							if (!tails.containsKey(tailId)
									&& !(headAttr == tailAttr && heads.containsKey(tailId))) {
								tails.put(tailId, new NodeEntry(tailId, fullRow));
							}
							used = true;
						}
						if (used) {
							// The edge is kept even when its new end was already listed from an
							// earlier row.
							edges.add(new EdgeEntry(new EdgeKey(tailId, headId), fullRow));
							ignoredRows.add(rowNumber);
						}
					}
				} catch (IOException e) {
					// The read failure is kept for run() to throw again as an IOException; rows
					// already added to ignoredRows stay there.
					setException(e);
				}
				// output is filled only at the end, from the maps and the set built above.
				output.newHeadIds.addAll(heads.values());
				output.newTailIds.addAll(tails.values());
				output.newEdges.addAll(edges);
			}
		};
		run(runnable, IOException.class);
		return output;
	}

	/**
	 * What depthImport found, as rows of the file read.
	 */
	public class DepthImport {
		public Collection<NodeEntry> newHeadIds = new ArrayList<NodeEntry>();
		public Collection<NodeEntry> newTailIds = new ArrayList<NodeEntry>();
		public Collection<EdgeEntry> newEdges = new ArrayList<EdgeEntry>();
	}

	// Selection and queries

	public long countNodes() {
		return read(new ReadOutputSessionRunnable<Long>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().countNodes();
			}
		});
	}

	public long countEdges() {
		return read(new ReadOutputSessionRunnable<Long>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().countEdges();
			}
		});
	}

	private ObjectType getObjectObjectType(final long oid) {
		return read(new ReadOutputSessionRunnable<ObjectType>() {
			@Override
			protected void read(Session session) {
				try {
					Graph g = session.getGraph();
					output = g.getType(g.getObjectType(oid)).getObjectType();
				} catch (RuntimeException e) {
					// An oid Sparksee does not know gives null here instead of an exception.
					output = null;
				}
			}
		});
	}

	public boolean containsObject(long oid) {
		try {
			// null means Sparksee could not place the oid; the catch also turns a failure of the
			// run itself, such as a closed graph, into false.
			return getObjectObjectType(oid) != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public boolean isNode(long oid) {
		// An unknown oid gives null, so isNode and isEdge both return false for it.
		return getObjectObjectType(oid) == ObjectType.Node;
	}

	public boolean isEdge(long oid) {
		return getObjectObjectType(oid) == ObjectType.Edge;
	}

	public int getObjectType(final long oid) {
		return read(new ReadOutputSessionRunnable<Integer>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getObjectType(oid);
			}
		});
	}

	public EdgeData getEdgeData(final long edge) {
		return read(new ReadOutputSessionRunnable<EdgeData>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getEdgeData(edge);
			}
		});
	}

	public long getEdgePeer(final long edge, final long node) {
		return read(new ReadOutputSessionRunnable<Long>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().getEdgePeer(edge, node);
			}
		});
	}

	public long findObject(final int attribute, final Value value) {
		return read(new ReadOutputSessionRunnable<Long>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findObject(attribute, value);
			}
		});
	}

	public long findEdge(final int type, final long tail, final long head) {
		return read(new ReadOutputSessionRunnable<Long>() {
			@Override
			protected void read(Session session) {
				output = session.getGraph().findEdge(type, tail, head);
			}
		});
	}

	public Set<Long> findEdges(final long tail, final long head) {
		return read(new EdgeTypeUnion() {
			@Override
			protected Objects objects(Graph g, int edgeType) {
				return g.edges(edgeType, tail, head);
			}
		});
	}

	public Set<Long> findEdges(final long node, final EdgesDirection direction) {
		return read(new EdgeTypeUnion() {
			@Override
			protected Objects objects(Graph g, int edgeType) {
				return g.explode(node, edgeType, direction);
			}
		});
	}

	public Set<Long> neighbors(final long node, final EdgesDirection direction) {
		return read(new EdgeTypeUnion() {
			@Override
			protected Objects objects(Graph g, int edgeType) {
				return g.neighbors(node, edgeType, direction);
			}
		});
	}

	/**
	 * The objects each edge type gives, together.
	 */
	private abstract class EdgeTypeUnion extends ReadOutputSessionRunnable<Set<Long>> {
		protected abstract Objects objects(Graph g, int edgeType);

		@Override
		protected void read(Session session) {
			Graph g = session.getGraph();
			output = new HashSet<Long>();
			// With edge types 4 and 9 the result is the union of objects(g, 4) and objects(g, 9),
			// each Objects closed by toSet; a neighbor reached through both types is listed once.
			for (Integer edgeType : g.findEdgeTypes()) {
				output.addAll(toSet(objects(g, edgeType)));
			}
		}
	}

	/**
	 * Every node and edge.
	 */
	public Set<Long> select() {
		return read(new ReadOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				// findTypes gives both node and edge types, so this selects every node and every
				// edge.
				output = selectTypes(g, g.findTypes());
			}
		});
	}

	public Set<Long> select(final int type) {
		return read(new ReadOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void read(Session session) {
				output = selectInternal(session, type);
			}
		});
	}

	public Set<Long> select(final int attribute, final Condition condition, final Value value) {
		return read(new ReadOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void read(Session session) {
				output = toSet(session.getGraph().select(attribute, condition, value));
			}
		});
	}

	public Set<Long> select(final int attribute, final Condition condition, final Value lower,
			final Value higher) {
		return read(new ReadOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void read(Session session) {
				output = toSet(session.getGraph().select(attribute, condition, lower, higher));
			}
		});
	}

	public Set<Long> selectNodes() {
		return read(new ReadOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void read(Session session) {
				Graph g = session.getGraph();
				output = selectTypes(g, g.findNodeTypes());
			}
		});
	}

	public Set<Long> selectEdges() {
		return read(new ReadOutputSessionRunnable<Set<Long>>() {
			@Override
			protected void read(Session session) {
				output = selectEdgesInternal(session);
			}
		});
	}

	Set<Long> selectInternal(Session session, int type) {
		// The helpers ending in Internal run on the session of a runnable that is already running
		// and make no run() of their own; the merge runnables use them.
		return toSet(session.getGraph().select(type));
	}

	Set<Long> selectEdgesInternal(Session session) {
		Graph g = session.getGraph();
		return selectTypes(g, g.findEdgeTypes());
	}

	private static Set<Long> selectTypes(Graph g, TypeList types) {
		// A HashSet, so the oids come in no set order.
		Set<Long> output = new HashSet<Long>();
		for (Integer type : types) {
			output.addAll(toSet(g.select(type)));
		}
		return output;
	}

	// ObservableObjects

	public ObservableObjects getObservableObjects() {
		return new ObservableObjects(this);
	}

	void addObservableObjects(ObservableObjects objects) {
		// The set is concurrent, so registering and unregistering can come from any thread while
		// close() iterates its copy.
		observableObjects.add(objects);
	}

	void removeObservableObjects(ObservableObjects objects) {
		observableObjects.remove(objects);
	}

	// Merge and paste

	/**
	 * Makes one new node for each group of objects of type sharing a value of attribute, with
	 * copies of the edges touching them. Returns each new oid (nodes and edges) with the oids it
	 * stands for; the old objects stay until the caller drops them.
	 */
	public Map<Long, Set<Long>> merge(int type, int attribute, boolean ignoreNull) {
		// Both checks come before any write: a type that is not a node type, or an unknown
		// attribute, is refused with IllegalArgumentException.
		if (!isTypeNode(type)) {
			throw new IllegalArgumentException("Type " + type + " is not a node type");
		}
		try {
			getAttribute(attribute);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("No attribute " + attribute, e);
		}
		// Shared by both runnables: nodes go first, so the edge pass finds the merged ends in
		// oldToNew, and it then adds each new edge to oldToNew and output.
		Map<Long, Long> oldToNew = new HashMap<Long, Long>();
		Map<Long, Set<Long>> output = new HashMap<Long, Set<Long>>();
		try {
			execute(new MergeNodesRunnable(this, type,
					oldToNew, attribute, ignoreNull, output));
			Set<Long> newEdges = new HashSet<Long>();
			execute(new MergeEdgesRunnable(this, oldToNew,
					output, newEdges));
		} finally {
			// Sent in finally, so nodes made before a failure of the edge pass are still reported;
			// the event lists new nodes and new edges alike.
			if (!output.isEmpty()) {
				fire(ObservableGraphEvent.Type.OID_ADDED, new TreeSet<Long>(output.keySet()));
			}
		}
		return output;
	}

	/**
	 * Copies onto each new oid the values of the oids it stands for.
	 */
	public void inheritAttributes(Map<Long, Set<Long>> newToOld) {
		Map<Long, Long> oldToNew = new HashMap<Long, Long>();
		for (Map.Entry<Long, Set<Long>> entry : newToOld.entrySet()) {
			// An old oid listed under two new oids ends up mapped to only one of them.
			for (Long old : entry.getValue()) {
				oldToNew.put(old, entry.getKey());
			}
		}
		Map<Integer, Integer> attributeMap = new HashMap<Integer, Integer>();
		// Every attribute maps to itself, since source and target are the same graph.
		for (Integer attribute : getAttributes()) {
			attributeMap.put(attribute, attribute);
		}
		List<ValueChange> valueChanges = new ArrayList<ValueChange>();
		try {
			execute(new CopyAttributesRunnable(this, oldToNew, this,
					attributeMap, valueChanges));
		} finally {
			// VALUE_CHANGED goes out in finally, also when the list is empty or the copy failed
			// part way.
			fire(ObservableGraphEvent.Type.VALUE_CHANGED, valueChanges);
		}
	}

	/**
	 * Copies objects of source into this graph: their nodes, their edges and the values, with
	 * types and attributes mapped through typeMap and attributeMap.
	 */
	public void paste(ObservableGraph source, ObservableObjects objects,
			Map<Integer, Integer> typeMap, Map<Integer, Integer> attributeMap) {
		Set<Long> newNodes = new HashSet<Long>();
		Set<Long> newEdges = new HashSet<Long>();
		Map<Long, Long> oldToNew = new HashMap<Long, Long>();
		List<ValueChange> valueChanges = new ArrayList<ValueChange>();
		try {
			// The order matters: PasteEdgesRunnable gets the oldToNew that the node pass filled,
			// and CopyAttributesRunnable copies values for every old oid mapped in it.
			execute(new PasteNodesRunnable(this, objects,
					source, typeMap, newNodes, oldToNew));
			execute(new PasteEdgesRunnable(this, objects,
					source, typeMap, oldToNew, newEdges));
			execute(new CopyAttributesRunnable(this, oldToNew,
					source, attributeMap, valueChanges));
		} finally {
			// Only what was actually made or written is reported, also after a failure in a later
			// runnable; empty sets send no event.
			Set<Long> added = new TreeSet<Long>();
			added.addAll(newNodes);
			added.addAll(newEdges);
			if (!added.isEmpty()) {
				fire(ObservableGraphEvent.Type.OID_ADDED, added);
			}
			if (!valueChanges.isEmpty()) {
				fire(ObservableGraphEvent.Type.VALUE_CHANGED, valueChanges);
			}
		}
	}

	/**
	 * One value written, as told with VALUE_CHANGED.
	 */
	public class ValueChange {
		private final long oid;
		private final int attribute;

		/**
		 * An inner class: code outside makes one through a graph instance, as graph.new
		 * ValueChange(oid, attribute) in CopyAttributesRunnable.
		 */
		public ValueChange(long oid, int attribute) {
			this.oid = oid;
			this.attribute = attribute;
		}

		public long getOid() {
			return oid;
		}

		public int getAttribute() {
			return attribute;
		}
	}
}
