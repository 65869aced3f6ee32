package org.syritro.workspace;

import com.sparsity.sparksee.gdb.Database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.syritro.boundobject.DependencyCollectionBoundObject;
import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.boundobject.UnitManagerBoundObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyObserver;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.FileSave;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataDependencyObserver;
import org.syritro.graph.data.DataDependencyOrder;
import org.syritro.graph.data.DataEvent;
import org.syritro.graph.data.DataObserver;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitEvent;
import org.syritro.graph.data.UnitManager;
import org.syritro.graph.data.UnitManagerObserver;

/**
 * This main type represents a group of Sparksee database, the corresponding graph and all the data collections
 * as well its dependencies.
 */
public final class WorkspaceGraph extends BundledServiceObservable<UnitManagerObserver> implements Observer, UnitManager, LoggableObject {

	/**
	 * References the observable graph that contains the Sparksee graph
	 * @see ObservableGraph
	 */
	protected ObservableGraph observableGraph;

	/**
	 * This data collection contains all the generic {@link Data} objects of this workspace graph.
	 */
	protected DataCollection dataCollection;
	/**
	 * A data dependency collection defines dependencies between {@link Data} objects that
	 * are contained by this workspace graph
	 */
	protected DataDependencyCollection dataDependencyCollection;
	/** logger for the workspace graph **/
	private final Logger logger;

	/**
	 * References the hierarchical components that the Sparksee graph contains
	 * 
	 * @see GraphHierarchy
	 */
	protected GraphHierarchy graphHierarchy;
	/**
	 * The name of the workspace graph
	 */
	private String name;

	/**
	 * @return the dataCollection
	 */
	public DataCollection getDataCollection() {

		return dataCollection;
	}

	/**
	 * 
	 * @return the observable graph contained by this Workspace graph
	 */
	public synchronized ObservableGraph getObservableGraph() {
		return observableGraph;
	}

	/**
	 * Binds this graph to its workspace at most once: a null workspace or a different one fails
	 * the asserts when assertions are on. The public constructors already set the field and the
	 * data observer, so a later call with the same workspace changes nothing.
	 */
	protected void setWorkspace(Workspace workspace) {
		// check that the given workspace is not null
		assert workspace != null;

		// check whether the workspace has already been set or not
		if (this.workspace != null) {
			// check whether the workspace was set as the given parameter
			assert this.workspace == workspace;
		} else {
			// set the workspace field
			this.workspace = workspace;
		}

		// check that the workspace field is already set
		assert this.workspace != null;
		// Holds only after a public constructor has run, because the private one never creates the
		// observer bundles.
		assert dataObserver != null;
	}

	private WorkspaceService workspace = null;
	private FileSave fileSave;
	private File savedFile;

	public FileSave getFileSave() {
		return fileSave;
	}

	public void setFileSave(FileSave fileSave) {
		this.fileSave = fileSave;
	}

	public File getFileSaveFile() {
		return savedFile;
	}

	public void setFileSaveFile(File savedFile) {
		this.savedFile = savedFile;
	}

	/**
	 * The dex file assigned to this workspace graph
	 */
	private final File dexFile;
	/**
	 * log file containing log information
	 **/
	private File logFile = null;
	/**
	 * Notes file for free text associated with the workspace
	 **/
	private File notesFile = null;
	/**
	 * The data dependency observer set for the workspace graph
	 */
	protected BundledServiceObservable<DataDependencyObserver> dataDependencyObserver;
	/**
	 * The data observer set for the workspace graph
	 */
	protected BundledServiceObservable<DataObserver> dataObserver;

	public File getLogFile() {
		return logFile;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Creates the temporary dex, log and notes files and the logger
	 * 
	 * @throws IOException
	 */
	private WorkspaceGraph() throws IOException {
		// Each graph gets its own new temporary dex file, so its absolute path is unique among
		// live graphs. equals and hashCode rely on this.
		this.dexFile = File.createTempFile("graphPool", ".temp");
		this.dexFile.deleteOnExit();
		// Temporary log file
		this.logFile = File.createTempFile("workspaceGraph", ".log.temp");
		this.logFile.deleteOnExit();
		// Notes file
		this.notesFile = File.createTempFile("workspaceGraph", ".notes.temp");
		this.notesFile.deleteOnExit();
		// Logger
		this.logger = Logger.getLogger(this.logFile.getName());
		// A handler failure is only printed. The graph is still built, but with a logger that
		// writes nothing to its log file.
		try {
			FileHandler fh = new FileHandler(logFile.getAbsolutePath(), true);
			fh.setFormatter(new SimpleFormatter());
			this.logger.addHandler(fh);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a graph from the dex data read from the given {@link InputStream}.
	 * The stream is closed afterwards.
	 * 
	 * @param inputStream
	 *            the actual data in a stream
	 * @throws IOException
	 */
	protected WorkspaceGraph(Workspace workspace, String name, InputStream inputStream) throws IOException {
		// Copies the stream into the dex file in 1024-byte chunks. The caller's stream is closed
		// here, and the file is closed before ObservableGraph opens it.
		this();
		this.name = name;
		// write inputStream to file
		FileOutputStream out = new FileOutputStream(dexFile);
		byte buffer[] = new byte[1024];
		int read;
		while (-1 != (read = inputStream.read(buffer))) {
			out.write(buffer, 0, read);
		}
		inputStream.close();
		out.close();
		this.observableGraph = new ObservableGraph(workspace.getSparksee(), workspace.getSparkseeConfig(), dexFile,
				name, workspace.getSparkseeThreads());
		// This graph observes the Sparksee graph, but update acts only on events from the data
		// collection.
		this.observableGraph.addObserver(this);

		// set the workspace field
		this.workspace = workspace;

		// initialize the data collection
		this.dataCollection = new DataCollection();
		// Registered before any data is added, so every ADD_DATA event reaches update and wires
		// the new data.
		this.dataCollection.addObserver(this);

		// initialize the dependency collection
		this.dataDependencyCollection = new DataDependencyCollection();
		// Dependencies are checked against this data collection, so both must belong to the same
		// graph.
		this.dataDependencyCollection.setDataCollection(dataCollection);

		// initialize the graph hierarchy
		this.graphHierarchy = new GraphHierarchy(observableGraph);
		// initialize the data observer and data dependency observer
		this.dataObserver = new BundledServiceObservable<DataObserver>();
		this.dataDependencyObserver = new BundledServiceObservable<DataDependencyObserver>();
	}

	/**
	 * 
	 * @param workspace
	 *            The workspace this graph is to be associated with
	 * @param name
	 *            the name to be given to this graph
	 * @param file
	 *            the dex file that Is the retrieved sparksee DB
	 * @throws IOException
	 */
	protected WorkspaceGraph(Workspace workspace, String name, File file) throws IOException {
		// The FileInputStream opened here is closed by the delegated constructor.
		this(workspace, name, new FileInputStream(file));
	}

	/**
	 * Creates a workspace graph by restoring a sparksee DB from a backup file
	 * 
	 * @param workspace
	 *            The workspace to be associated with the graph
	 * @param name
	 *            the name to be given to this graph
	 * @param backupFile
	 *            the path of the backup file to restore from
	 */
	protected WorkspaceGraph(Workspace workspace, String name, String backupFile) throws IOException {
		// The dex file from the private constructor is the target the backup is restored into.
		this();
		this.name = name;

		// restore the backup into the dex file
		Database sparkseeDBInstance = workspace.getSparksee().restore(dexFile.getAbsolutePath(), backupFile);
		// Disable rollback operations
		sparkseeDBInstance.disableRollback();
		System.out.println("Dex file:" + dexFile);
		this.observableGraph = new ObservableGraph(workspace.getSparksee(), workspace.getSparkseeConfig(),
				sparkseeDBInstance, dexFile, name, workspace.getSparkseeThreads());
		System.out.println("Restored Node Types:");
		// Type ids come back as Objects. Each must be an Integer, or the cast throws.
		for (Object typeValue : this.observableGraph.findNodeTypes()) {
			int type = (Integer) typeValue;
			System.out.println("\t" + type + " " + observableGraph.getType(type).getName());
		}
		System.out.println("Restored Edge Types:");
		for (Object typeValue : this.observableGraph.findEdgeTypes()) {
			int type = (Integer) typeValue;
			System.out.println("\t" + type + " " + observableGraph.getType(type).getName());
		}

		System.out.println("Restored Nodes:");
		for (long node : this.observableGraph.selectNodes()) {
			System.out.println("\t" + node);
		}
		System.out.println("Restored Edges:");
		for (long edge : this.observableGraph.selectEdges()) {
			System.out.println("\t" + edge);
		}
		this.observableGraph.addObserver(this);

		// set the workspace field
		this.workspace = workspace;

		// initialize the data collection
		this.dataCollection = new DataCollection();
		this.dataCollection.addObserver(this);

		// initialize the dependency collection
		this.dataDependencyCollection = new DataDependencyCollection();
		this.dataDependencyCollection.setDataCollection(dataCollection);

		// initialize the graph hierarchy
		this.graphHierarchy = new GraphHierarchy(observableGraph);
		// initialize the data observer and data dependency observer
		this.dataObserver = new BundledServiceObservable<DataObserver>();
		this.dataDependencyObserver = new BundledServiceObservable<DataDependencyObserver>();
	}

	/**
	 * Creates a blank graph with a name and a temp file name for the dex
	 * 
	 * @param workspace
	 *            The workspace this graph is to be associated with
	 * @param name
	 *            The name to be given to this graph
	 * @throws IOException
	 */
	protected WorkspaceGraph(Workspace workspace, String name) throws IOException {
		// Opens a graph on the empty temporary file created by the private constructor.
		this();
		this.name = name;
		this.observableGraph = new ObservableGraph(workspace.getSparksee(), workspace.getSparkseeConfig(), dexFile,
				name, workspace.getSparkseeThreads());
		this.observableGraph.addObserver(this);

		// set the workspace field
		this.workspace = workspace;

		// initialize the data collection
		this.dataCollection = new DataCollection();
		this.dataCollection.addObserver(this);

		// initialize the dependency collection
		this.dataDependencyCollection = new DataDependencyCollection();
		this.dataDependencyCollection.setDataCollection(dataCollection);

		// initialize the graph hierarchy
		this.graphHierarchy = new GraphHierarchy(observableGraph);
		// initialize the data observer and data dependency observer
		this.dataObserver = new BundledServiceObservable<DataObserver>();
		this.dataDependencyObserver = new BundledServiceObservable<DataDependencyObserver>();
	}

	/**
	 * Derived from the dex file alone, which is final and fixed at construction, so the hash
	 * agrees with equals.
	 */
	@Override
	public int hashCode() {
		return this.dexFile.getAbsolutePath().hashCode();
	}

	@Override
	public boolean equals(Object input) {
		if (input instanceof WorkspaceGraph) {
			WorkspaceGraph graph = (WorkspaceGraph) input;
			// dexFile is assigned in every constructor, so in practice only the path comparison
			// below decides.
			if (this.dexFile == null || graph.dexFile == null) {
				return false;
			} else {
				return this.dexFile.equals(graph.dexFile);
			}
		} else {
			return false;
		}
	}

	/**
	 * @return the name
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Unlike the instance equals, this compares the observable graphs rather than the dex files.
	 * Both arguments must be non-null.
	 */
	public static boolean equals(WorkspaceGraph template, WorkspaceGraph toCompare) {
		return template.getObservableGraph().equals(toCompare.getObservableGraph());
	}

	public void writeDEX(OutputStream str) {
		observableGraph.save(str);
	}

	/**
	 * @return the graphHierarchy
	 */
	public GraphHierarchy getGraphHierarchy() {
		return graphHierarchy;
	}

	/**
	 * Only DataEvents from this graph's data collection are handled. All other notifications,
	 * including those from the observable graph, are ignored.
	 */
	@Override
	public void update(Observable observable, Object arg) {
		if (observable == dataCollection && arg instanceof DataEvent) {
			// if this is a data collection add objects that have been added to
			// the data collection
			DataEvent dataEvent = (DataEvent) arg;
			if (dataEvent.getType() == DataEvent.Type.ADD_DATA) {
				// One data object may implement several of the interfaces below, and each one
				// found is wired independently.
				for (String key : dataEvent.getObjects().keySet()) {
					// add any observable graphs
					Data data = dataEvent.getObjects().get(key).getData();
					if (data instanceof GraphObserver) {
						this.getObservableGraph().addObserver((Observer) data);
					}
					// set observable graph field of object
					if (data instanceof ObservableGraphBoundObject) {
						((ObservableGraphBoundObject) data).setObservableGraph(this.getObservableGraph());
					}
					// set the workspace graph field of the object
					if (data instanceof WorkspaceGraphBoundObject) {
						((WorkspaceGraphBoundObject) data).setWorkspaceGraph(this);
					}
					// set the dependency collection field of the object
					if (data instanceof DependencyCollectionBoundObject) {
						((DependencyCollectionBoundObject) data).setDependencyCollection(this.dataDependencyCollection);
					}
					// set the graph hierarchy field of the object
					if (data instanceof HierarchyBoundObject) {
						((HierarchyBoundObject) data).setGraphHierarchy(this.graphHierarchy);
					}
					// add graph hierarchy observer
					if (data instanceof GraphHierarchyObserver) {
						this.graphHierarchy.addObserver((Observer) data);
					}
					// set the unit manager field of the object
					if (data instanceof UnitManagerBoundObject) {
						((UnitManagerBoundObject) data).setUnitManager(this);
					}
					// add data observer
					if (data instanceof DataObserver) {
						// Data observers listen on the same collection that raised this event.
						// They receive later add and remove events, but not the one being handled
						// now.
						this.dataCollection.addObserver((DataObserver) data);
					}
					// add data dependency observer
					if (data instanceof DataDependencyObserver) {
						this.dataDependencyCollection.addObserver((DataDependencyObserver) data);
					}
				}

			}
			// if there is data being removed, remove components from the
			// corresponding data collections
			else if (dataEvent.getType() == DataEvent.Type.REMOVE_DATA) {
				// Removal undoes only the observer registrations. Fields set on the data during
				// ADD_DATA keep pointing at this graph.
				for (String key : dataEvent.getObjects().keySet()) {
					// removes the removed data from the observers of the
					// observable graph
					Data data = dataEvent.getObjects().get(key).getData();
					if (data instanceof GraphObserver) {
						this.getObservableGraph().deleteObserver((Observer) data);
					}
					// remove data graph hierarchy observer
					if (data instanceof GraphHierarchyObserver) {
						this.graphHierarchy.deleteObserver((Observer) data);
					}
					// removes the removed data from the data collection observers
					if (data instanceof DataObserver) {
						this.dataCollection.deleteObserver((DataObserver) data);
					}
					// removes the removed data from the data dependency
					// collection observers
					if (data instanceof DataDependencyObserver) {
						this.dataDependencyCollection.deleteObserver((DataDependencyObserver) data);
					}
					// removes all the dependencies containing the removed data
					this.dataDependencyCollection.removeAllDependencies(key, data);
				}

			}
		}
	}

	/**
	 * @return the dataDependencyCollection
	 */
	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}

	/**
	 * A null unit is ignored, and no event is sent for it.
	 */
	@Override
	public void addUnit(Unit unit) {
		if (unit == null) {
			return;
		}

		// The change is marked before anything is added, so the UnitEvent below is always sent,
		// even if some dependencies fail.
		setChanged();

		// The data goes in first, because the dependency collection checks against this data
		// collection.
		this.dataCollection.addDataCollection(unit.dataCollection);
		for (Map.Entry<DataDependency, DataDependencyOrder> entry : unit.dependencies.entrySet()) {
			// A failing dependency is only logged, and the remaining dependencies are still
			// applied.
			try {
				this.dataDependencyCollection.setDataDependencies(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error adding data", e);
			}
		}

		notifyObservers(new UnitEvent(unit));
	}

	public File getNotesFile() {
		return notesFile;
	}

}
