package org.syritro.workspace;

import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.SparkseeConfig;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.syritro.dex.GraphHierarchyObserver;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.DataDependencyObserver;
import org.syritro.graph.data.DataObserver;
import org.syritro.graph.data.UnitManagerObserver;
import org.syritro.osgi.Activator;
import org.syritro.osgi.AllBundledServiceList;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.service.prefs.Preferences;

/**
 * Workspace coordinates the collection of multiple data collection and analysis
 * graphs in a single framework.  A workspace manages all of the communications between graph panels,
 * and implements the common analysis tools used for graphs in a workspace.
 * <p>
 */
public class Workspace extends BundledServiceObservable<WorkspaceObserver> implements WorkspaceService  {

    /**
     * Returns the number of threads used by the Sparksee Object
     * @return The number of threads that can be used in calculations by the Sparksee Object
     */
    public int getSparkseeThreads() {
        // Read from the SPARKSEE_THREADS preference at construction. The default is 1.
        return sparkseeThreads;
    }

    /**
     * Graph Observers
     */
    protected AllBundledServiceList<GraphObserver> graphObservers;
    /**
     * Data Observers
     */
    protected AllBundledServiceList<DataObserver> dataObservers;
    protected AllBundledServiceList<DataDependencyObserver> dataDependencyObservers;
    protected AllBundledServiceList<GraphHierarchyObserver> graphHierarchyObservers;

    /**
     * Workspace Observers
     */
    protected AllBundledServiceList<WorkspaceObserver> workspaceObservers;

    /**
     * Unit Manager Observers
     */
    protected AllBundledServiceList<UnitManagerObserver> unitManagerObservers;

    /**
     * Configuration objects for the Sparksee objects
     */
    private SparkseeConfig sparkseeConfig;
    private Sparksee sparksee;
    private int sparkseeThreads;

    /**
     * Default system clipboard
     */
    private Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    /**
     * Clipboard for components within the workspace.
     */
    private ObservableObjects clipboard = null;

    /**
     * Graph the clipboard contents came from. setClipboard always replaces it together with
     * clipboard.
     */
    private WorkspaceGraph clipboardGraph = null;

    /**
     * Returns the default system clipboard
     * @return The default system clipboard
     */
    public Clipboard getSystemClipboard() {
        return systemClipboard;
    }

    /**
     * Returns the default clipboard
     * @return The default clipboard
     */
    public ObservableObjects getClipboard() {
        return clipboard;
    }

    /**
     * The string that is used to generate the logger
     */
    public static final String WORKSPACE_LOGGER = "WORKSPACE_LOGGER";

    /**
     * The logger for statements produced by workspace functionality
     */
    private Logger logger = Logger.getLogger(WORKSPACE_LOGGER);

    int loggerIndex = 0;

    /**
     * List of Graphs in the Workspace
     */
    private ArrayList<WorkspaceGraph> workspaceGraphs;

    /**
     * Workspace constructor
     */
    public Workspace(BundleContext context, Preferences p) {
        super();

        //  Initialize Logger
        //
        logger.setLevel(Level.ALL);
        // Registered so the lookups by WORKSPACE_LOGGER below resolve to this logger.
        LogManager.getLogManager().addLogger(logger);
        FileHandler fh = null;
        try {
            // Appends to workspace.log in the working directory, so the log grows across runs. If
            // the handler fails, logging continues without the file.
            fh = new FileHandler("workspace.log", true);
            fh.setFormatter(new SimpleFormatter());
            logger.addHandler(fh);

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogManager.getLogManager().getLogger(WORKSPACE_LOGGER).config("Workspace Initialization Start");

        //  Initialize Sparksee config and database.
        //
        sparkseeConfig = new SparkseeConfig();
        sparkseeConfig.setLogFile("dex.log");
        sparkseeConfig.setCacheMaxSize(200);
        Preferences sparkseeLicensePreference = p.node("SPARKSEE_LICENSE");
        // The license is empty when the preference is not set.
        sparkseeConfig.setLicense(sparkseeLicensePreference.get("VALUE", ""));
        Preferences sparkseeThreadsPreference = p.node("SPARKSEE_THREADS");
        // A non-numeric preference value throws NumberFormatException and aborts construction.
        sparkseeThreads = Integer.valueOf(sparkseeThreadsPreference.get("VALUE","1"));
        // The config is fully set before it is handed to Sparksee.
        sparksee = new Sparksee(sparkseeConfig);


        // Initialize workspace context and graph array list.
        this.context = context;
        workspaceGraphs = new ArrayList<WorkspaceGraph>();

        LogManager.getLogManager().getLogger(WORKSPACE_LOGGER).fine("Workspace Initialization End");
        unitManagerObservers = new AllBundledServiceList<UnitManagerObserver>(this.context, UnitManagerObserver.class);
        dataObservers = new AllBundledServiceList<DataObserver>(this.context, DataObserver.class);
        graphObservers = new AllBundledServiceList<GraphObserver>(this.context, GraphObserver.class);
        workspaceObservers = new AllBundledServiceList<WorkspaceObserver>(context, WorkspaceObserver.class);
        // Workspace observers become parent, so each of them is updated on every notifyObservers
        // call.
        setAllBundledServiceList(workspaceObservers);
        // Checked only when assertions are enabled.
        assert(parent != null);
    }

    /**
     * Remove a WorkspaceGraph from the Workspace
     *
     * @param graph The graph to be removed
     */
    public void removeGraph(WorkspaceGraph graph) {
        // Without setChanged, Observable skips its plain observers on notify.
        setChanged();
        // The graph is closed even if it is not in the workspace. formerIndex is then -1.
        graph.observableGraph.close();
        // Read before removal, since the index is gone afterwards.
        int formerIndex = workspaceGraphs.indexOf(graph);
        workspaceGraphs.remove(graph);
        notifyObservers(new WorkspaceEvent(WorkspaceEvent.Type.GRAPH_REMOVED, graph, formerIndex));
    }

    /**
     * The Bundle Context associated with the workspace
     */
    private BundleContext context;

    /**
     * Returns the bundle context associated with the workspace
     *
     * @return The bundle context associated with the workspace
     */
    public BundleContext getBundleContext() {
        return context;
    }

    /**
     * Sets the clipboard in response to a change in the state of the clipboard.
     *
     * @param objects The ObservableObjects associated with the graph passed into this method.  The graph
     *                must have similar reference because, at this point, workspace graphs are not panels
     *                in the usual sense and the only reference to the original graph that can be used for copy
     *                and paste operations is the observable objects that it stores
     * @param input   The graph associated with the ObservableObjects.
     */
    public void setClipboard(ObservableObjects objects, WorkspaceGraph input) {
        // A new ObservableObjects is built from objects rather than storing the argument itself.
        clipboard = new ObservableObjects(objects);
        clipboardGraph = input;
    }

    /**
     * Shuts down the active OSGi Framework.
     */
    public void osgiShutdown() {
        System.out.println("OSGi Environment stopping.");
        // Bundle 0 is the OSGi system bundle, and stopping it shuts down the framework.
        Bundle environmentBundle = Activator.getBundleContext().getBundle(0);
        try {
            environmentBundle.stop();
        } catch (BundleException e) {
            e.printStackTrace();
            // The JVM exits only after the framework stops successfully.
            return;
        }
        System.exit(0);
    }

    /**
     * Adds a WorkspaceGraph to the workspace.  Initially sets the WorkspaceService property of the Graph,
     * and then sets the Observers (UnitManagerObservers, GraphObservers and DataObservers) from the Workspace.
     *
     * @param graph The graph to be added to the workspace
     */
    public void addWorkspaceGraph(WorkspaceGraph graph) {
        // A null graph is ignored. Duplicates are not checked, so the same graph can be added
        // twice.
        if (graph == null)
            return;
        setChanged();
        workspaceGraphs.add(graph);
        // The graph is fully wired before observers are notified.
        graph.setWorkspace(this);
        graph.setAllBundledServiceList(unitManagerObservers);
        graph.getObservableGraph().setAllBundledServiceList(graphObservers);
        graph.dataCollection.setAllBundledServiceList(dataObservers);
        // This is the first occurrence, so for a graph added for the first time it is the last
        // index.
        int formerIndex = workspaceGraphs.indexOf(graph);
        notifyObservers(new WorkspaceEvent(WorkspaceEvent.Type.GRAPH_ADDED, graph, formerIndex));
    }

    /**
     * Returns the index of a WorkspaceGraph.
     *
     * @param input The WorkspaceGraph that is searched within the workspace
     * @return The index of the graph in the internal arraylist.
     */
    public int indexOf(WorkspaceGraph input) {
        return workspaceGraphs.indexOf(input);
    }

    /**
     * Gets the graph at a given index
     *
     * @param index The index associated with a given graph
     * @return The graph at a given index
     */
    public WorkspaceGraph getGraph(int index) {
        // -1 maps to null, so an indexOf result can be passed straight in. Other out-of-range
        // values throw.
        if (index != -1)
            return workspaceGraphs.get(index);
        else
            return null;
    }


    /**
     * Returns a graph iterator.
     *
     * @return Iterator over all graphs in the workspace.
     */
    public Iterator<WorkspaceGraph> graphIterator() {
        // Iterates the live list, so adding or removing graphs while iterating throws
        // ConcurrentModificationException.
        return workspaceGraphs.iterator();
    }

    /**
     * Returns a reference to the workspace
     */
    @Override
    public Observable getObservable() {
        return this;
    }

    /**
     * Returns the number of graphs present in the workspace
     */
    @Override
    public int getGraphCount() {
        return workspaceGraphs.size();
    }

    /**
     * Returns the underlying default name of the workspace.
     */
    @Override
    public String toString() {
        return "Workspace";
    }

    /**
     * Creates and returns a new workspace graph.
     */
    @Override
    public WorkspaceGraph newWorkspaceGraph(String graphName) throws IOException {
        // The graph is only created. addWorkspaceGraph must be called for it to be counted and
        // observed.
        return new WorkspaceGraph(this,graphName);
    }

    /**
     * Determines if a Workspace contains a specified WorkspaceGraph
     */
    @Override
    public boolean containsWorkspaceGraph(WorkspaceGraph graph) {
        return workspaceGraphs.contains(graph);
    }

    /**
     * Returns a reference to the Sparksee factory object in use for graphs in the workspace.
     */
    @Override
    public Sparksee getSparksee() {
        return sparksee;
    }

    /**
     * Returns a reference to the configuration object associated with graphs in the workspace.
     */
    @Override
    public SparkseeConfig getSparkseeConfig() {
        return sparkseeConfig;
    }

    @Override
    public WorkspaceGraph getClipboardGraph() {
        return clipboardGraph;
    }

    @Override
    public WorkspaceGraph newWorkspaceGraph(String name, InputStream inputStream) {
        try {
            // Returns null if the graph cannot be built from the stream.
            return new WorkspaceGraph(this,name,inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
    /**
     * Returns a reference to the logger associated with the workspace
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * Restore a graph from a backup file
     */
    @Override
    public WorkspaceGraph restoreWorkspaceGraph(String graph_name, String backupFile) throws FileNotFoundException {
        try {
            // Any IOException, including a missing backup file, is printed and yields null.
            return new WorkspaceGraph(this,graph_name,backupFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
