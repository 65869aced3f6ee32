/*
 * Builds a dependency graph of result actions and resolves it, storing results either in memory or
 * as serialized files on disk. addAction adds an action and, through getResultActionPredecessors,
 * recursively adds the actions it depends on, with edges pointing from a dependency to the action
 * that consumes its values. run finalizes the read actions, then hands every node pair that still
 * waits for a base result to a FlowSolverManager built on this handler; addBaseResult feeds solved
 * values back in. Finalizing an action passes its values along each out-edge and cascades to
 * successors left with no predecessors. Stored files live under a folder named by the checksum of
 * the graph and weights, indexed in storedResults.
 */
package torrafen;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Implements dependency graph for results that are written to the disk
 *
 *  result files stored in directories based on their network checksum value
 *  in current working directory
 *
 */

public class ContextHandler {
    public static final String RESULT_PREFIX = "result";
    public static final String FN_SEPARATOR = "_";
    /**
     * Result files are spread over this many subfolders by scope modulo this value, e.g. scope
     * 12345 goes to folder "345"; Java's remainder keeps the sign, so scope -5 goes to folder
     * "-5".
     */
    public static final long NUMBER_OF_RESULT_SUBFOLDERS = 1000;
    public static final int NETWORK_VALUE_ID = -342978534;

    /**
     * Only scopes of two or more pairs are registered here by addScope; a one-element scope is its
     * own id and is never stored, so getScope returns null for it.
     */
    HashMap<Long, Collection<Long>> scopeMap; // maps scope id to scope
    File tmpDirectory;
    File rootDirectory; // output dir=root_dir + Long.toHexString(checksum)
    File outputDirectory;
    SolverTypes solverType;
    /**
     * Edges run from a dependency to the action that uses its result; the edge objects are bare
     * Objects that serve only as identities.
     */
    DirectedSparseGraph<ResultAction,Object> actionGraph;
    TreeSet<ResultID> storedResults; // index of files containing results

    /**
     * Names temporary files in storeResult; created by initFolders, so it is null until the
     * folders are set up.
     */
    private Random random;
    Graph<Integer,Integer> graph;
    Logger logger;
    /**
     * A private copy of the weights given to the constructor, or null when none were given, in
     * which case getEdgeWeight returns defaultResistance for every edge.
     */
    Map<Integer,Double> weightMap;
    boolean edgesDirected;
    double defaultResistance;
    Set<ResultAction> independentActions; // actions that don't add dependencies (i.e. reads)
    /**
     * Keyed by node-pair scope; the keys form the scope that run gives to the solver, and
     * addBaseResult looks up the waiting action here.
     */
    Map<Long,ResultAction> baseResultActions;
    TreeMap<ResultID,Map<Integer,Double>> heldResults; // results held in memory in the scope of this calculation
    FlowSolverOptions solverOptions;

    private ContextHandler() {
    }

    public ContextHandler(Graph<Integer,Integer> g,
                          Map<Integer,Double> wMap) {
        this(g,wMap,null);
    }

    /**
     * Folders are not touched here; initFolders does that, lazily from storeResult if not called
     * before. With a null logger, message writes to standard output.
     */
    public ContextHandler(Graph<Integer,Integer> g,
                          Map<Integer,Double> wMap,
                          Logger logger       ) {
        this();
        actionGraph = new DirectedSparseGraph<ResultAction,Object>();
        scopeMap = new HashMap<Long,Collection<Long>>();

        heldResults = new TreeMap<ResultID,Map<Integer,Double>>();
        storedResults = new TreeSet<ResultID>();
        independentActions = new HashSet<ResultAction>();
        baseResultActions = new HashMap<Long,ResultAction>();
        graph = g;
        this.logger = logger;

        if(wMap!=null) {
            weightMap = new HashMap<Integer,Double>();
            weightMap.putAll(wMap);
        }
    }

    /**
     * the graph and weights are hashed with crc64 to find unique output directory for this analysis
     */
    void initFolders() throws IOException {
        // The folder name depends on both the graph and the weights, so a change to either starts
        // a fresh result folder; the sum of the two checksums may wrap around on overflow.
        Long checksum = checksum(graph);
        random = new Random();
        if(weightMap!=null) {
            checksum += checksum(weightMap);
        }
        // A relative path, so the result tree is created under the current working directory.
        rootDirectory = new File("torrafen");
        rootDirectory.mkdirs();

        outputDirectory = new File(rootDirectory, Long.toHexString(checksum.longValue()));
        // An existing folder means earlier runs on the same graph and weights, so its files are
        // indexed and can be read instead of recomputed.
        if (outputDirectory.exists()) {
            message(getClass() + ". Output directory found : " +
                    outputDirectory.getAbsolutePath());
            message(getClass() + ". Indexing result files");
            indexFiles(outputDirectory);
        } else {
            outputDirectory.mkdirs();
            message(getClass() + ". Output directory created: " +
                    outputDirectory.getAbsolutePath());
        }

        // Temporary files are kept under the same root as the results, so storeResult can move a
        // finished file into place with renameTo.
        tmpDirectory = new File("torrafen", "tmp");
        if (tmpDirectory.exists()) {
            message(getClass() + ". Temporary directory found: " +
                    tmpDirectory.getAbsolutePath());
        } else {
            message(getClass() + ". Temporary directory created: " +
                    tmpDirectory.getAbsolutePath());
            tmpDirectory.mkdirs();
        }
    }

    /**
     * Serializes the object with Java serialization and runs CRC64 over the bytes, so the id
     * depends on the serialized form: the same elements in a different order or collection class
     * give a different value. On an IOException, including an object that cannot be serialized,
     * the trace is printed and 0 is returned.
     */
    public static long checksum(Object o) {
        long value = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            oos.close();
            byte[] bytes = baos.toByteArray();
            CRC64 checksum = new CRC64();
            checksum.update(bytes);
            value = checksum.getValue();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Empties the directory recursively first because File.delete only removes an empty directory;
     * returns false if the directory did not exist or could not be removed.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            emptyDirectory(directory);
        }
        return (directory.delete());
    }

    /**
     * Maps a scope to its subfolder inside outputDirectory, as described for
     * NUMBER_OF_RESULT_SUBFOLDERS.
     */
    File outputDirectory(Long edge) {
        return new File(outputDirectory, Long.toString((edge) % NUMBER_OF_RESULT_SUBFOLDERS));
    }


    public static void emptyDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles gives null for a non-directory or an I/O error, in which case nothing is
            // deleted.
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }


    public static long getBasicScope(int sn, int en) {
        return NodePair.key(sn,en);
    }

    /**
     * directionality not implemented
     */
    public static Collection<Long> manyToManyScope(Collection<Integer> startNodes, Collection<Integer> endNodes) {
        // Despite its name this is a list, so repeated start nodes produce repeated keys.
        LinkedList<Long> set = new LinkedList<Long>();
        for (int sn : startNodes) {
            set.addAll(oneToManyScope(sn,endNodes));
        }
        return set;
    }

    /**
     * directionality not implemented
     */
    public static Collection<Long> oneToManyScope(int sn, Collection<Integer> endNodes) {
        LinkedList<Long> set = new LinkedList<Long>();
        for (int en : endNodes) {
            // Pairs of a node with itself are skipped, so a start node that also appears in
            // endNodes adds one key fewer.
            if(sn==en) continue;
            set.add(NodePair.key(sn,en));
        }
        return set;
    }

    /**
     * @param scope
     * @return id for simple scope or checksum for complex scope
     */
    public static long getScopeID(Collection<Long> scope) {
        // Same id rule as addScope but without registering the scope; an empty scope throws
        // NoSuchElementException from next().
        if (scope.size() > 1) {
            // for more complex scopes use checksum as ID
            return checksum(scope);
        } else {
            return scope.iterator().next();
        }
    }

    /**
     * Passes the values to each successor and drops the vertex, but unlike finalizeAction it
     * neither finalizes the successors nor cascades.
     */
    void processAction(ResultAction action) {
        for (ResultAction successor : actionGraph.getSuccessors(action)) {
            successor.processResult(action.getResultID(), action.getValues());
        }
        actionGraph.removeVertex(action);
    }

    /**
     * An in-memory copy takes precedence: a result that is both held and stored only loses its
     * held copy on this call.
     */
    void removeResult(ResultID resultID) {
        if (heldResults.containsKey(resultID)) {
            heldResults.remove(resultID);
        } else if (storedResults.contains(resultID)) {
            storedResults.remove(resultID);
            deleteResult(resultID);
        }
    }

    public boolean resultExists(ResultID resultID) {
        if (storedResults.contains(resultID) || heldResults.containsKey(resultID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scope handling, indexing for generated and set scopes
     * @param scope
     * @return id of the scope; complex scopes are indexed by their checksum
     */
    public long addScope(Collection<Long> scope) {
        // A single-pair scope is its own id and is returned without registering it; an empty scope
        // throws NoSuchElementException.
        if (scope.size() == 1) {
            return scope.iterator().next();
        }
        long id = checksum(scope);
        scopeMap.put(id, scope);
        return id;
    }


    /**
     * Decides what a new action waits for, by type: a secondary aggregate result depends on each
     * of its component results, read from storage if present or computed otherwise; a secondary
     * simple node result depends on a base action for its scope; print, store and hold depend on
     * reading or computing their own result; a read action gets no dependencies and is queued for
     * run; any other type gets none.
     */
    Collection<ResultAction> getResultActionPredecessors(ResultAction action) {

        LinkedList<ResultAction> dependencies = new LinkedList<ResultAction>();

        if (action.getType() == ResultActionType.secondary) {

            if (!action.getResultID().isSimpleNodeResult()) {
                for (ResultID resultID : ResultID.getDependencies(this, action.getResultID())) {
                    if (resultExists(resultID)) {
                        dependencies.add(new ResultReadAction(this, resultID));
                    } else {
                        dependencies.add(createResultComputeAction(resultID));
                    }
                }
            } else {
                // simple result action needs to wait for the base result calculation
                ResultID id = ResultID.baseResultID(action.getResultID().getScope());
                ResultBaseAction dependency = new ResultBaseAction(this, id);
                dependencies.add(dependency);
                // Recorded under the scope so that run includes this pair in the solver scope and
                // addBaseResult can find the action again.
                baseResultActions.put(action.getResultID().getScope(), dependency);
            }
        } else if (action.getType() == ResultActionType.print ||
                action.getType() == ResultActionType.store ||
                action.getType() == ResultActionType.hold) {

            if (resultExists(action.getResultID())) {
                dependencies.add(new ResultReadAction(this, action.getResultID()));
            } else {
                dependencies.add(createResultComputeAction(action.getResultID()));
            }
        } else if (action.getType() == ResultActionType.read) {
            independentActions.add(action);
        }
        return dependencies;
    }

    /**
     * Chooses the compute action by aggregation: a multi-aggregation wins even if a simple one is
     * also set; otherwise a simple aggregation gives a node or edge aggregation action, and no
     * aggregation gives a plain node or edge variable action.
     */
    private ResultAction createResultComputeAction(ResultID resultID) {
        if (resultID.multiAggregation != AggregationTypes.NON) {
            return new ResultMultiAggregationAction(this, resultID);
        } else if (resultID.simpleAggregation != AggregationTypes.NON) {
            if (resultID.isNodeResult()) {
                return new ResultNodeAggregationAction(this, resultID);
            } else {
                return new ResultEdgeAggregationAction(this, resultID);
            }
        } else {
            if (resultID.isNodeResult()) {
                return new ResultNodeVariableAction(this, resultID);
            } else {
                return new ResultEdgeVariableAction(this, resultID);
            }
        }
    }

    /**
     * The name is "result_" followed by the id's parts joined with "_"; getResultID and indexFiles
     * reverse this by splitting on "_" and dropping the first piece, so an id part containing "_"
     * would split into extra parts.
     */
    String getResultFileName(ResultID id) {
        return RESULT_PREFIX + FN_SEPARATOR + id.toString(FN_SEPARATOR);
    }

    ResultID getResultID(String s) {
        // Matches "result" anywhere in the string, not only as a prefix.
        if (s.contains(RESULT_PREFIX)) {
            String[] strings = s.split(FN_SEPARATOR);
            strings = Arrays.copyOfRange(strings, 1, strings.length);
            return new ResultID(strings);
        }
        return null;
    }

    /**
     * Memory first, then disk; the disk path gives null for an empty file or a failed read.
     */
    public Map<Integer,Double> getResultMap(ResultID id) {
        if (heldResults.containsKey(id)) {
            return heldResults.get(id);
        } else {
            return readResultMap(id);
        }
    }


    public Collection<Long> getScope(long id) {
        return scopeMap.get(id);
    }

    /**
     * Scans one level of subfolders only; files lying directly in path are not indexed.
     */
    void indexFiles(File path) {
        File[] mainListOfFiles = path.listFiles();
        for (int i = 0; i < mainListOfFiles.length; i++) {
            if (mainListOfFiles[i].isDirectory()) {
                File[] subListOfFiles = mainListOfFiles[i].listFiles();
                for (int j = 0; j < subListOfFiles.length; j++) {
                    if (subListOfFiles[j].isFile()) {
                        String name = subListOfFiles[j].getName();
                        if (name.contains(RESULT_PREFIX)) {
                            String[] strings = name.split(FN_SEPARATOR);
                            strings = Arrays.copyOfRange(strings, 1, strings.length);
                            storedResults.add(new ResultID(strings));
                        }
                    }
                }
            }
        }
        message(getClass() + ". Found " + storedResults.size() + " results.");
    }

    /**
     * Reads a serialized object; empty files are treated as null results
     *
     * @param file
     * @return the object read, or null
     */
    Object readObject(File file) {

        // An empty file is the marker storeResult writes for a null result.
        if (file.length() == 0) {
            message("WARNING." + getClass() + ". read null result: " + file.getAbsolutePath());
            return null;
        }

        Object o = null;
        // Any read error is printed and null is returned, the same outcome as an empty file.
        try (FileInputStream fis = new FileInputStream(file)) {
            ObjectInputStream oos = new ObjectInputStream(new BufferedInputStream(fis));
            o = oos.readObject();
            oos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return o;
    }

    HashMap<Integer,Double> readResultMap(ResultID id) {
        File file = new File(outputDirectory(id.scope), getResultFileName(id));
        message(getClass() + ". Reading result: " + file.getAbsolutePath());
        Object object = readObject(file);
        if (object == null) {
            return null;
        } else {
            // The cast assumes the file holds a HashMap of node or edge id to value.
            return (HashMap<Integer,Double>) object;
        }
    }

    public void setSolverType(SolverTypes solverType) {
        this.solverType = solverType;
    }

    /**
     * Errors are only printed; the caller gets no sign that the write failed.
     */
    void writeObject(Object o, File file) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(o);
            oos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a result into its scope subfolder; mkdir creates one level, relying on
     * outputDirectory made by initFolders. A null map becomes an empty file, which readObject
     * later turns back into null.
     */
    void storeResult(ResultID resultID, Map<Integer,Double> newValues) throws IOException {
        if (rootDirectory == null) initFolders();
        File resultDirectory = outputDirectory(resultID.scope);
        resultDirectory.mkdir();
        File file = new File(resultDirectory, getResultFileName(resultID));
        if (newValues == null) {
            file.createNewFile();
            message("WARNING. " + getClass() + ". Saved null result: " + file.getAbsolutePath());
            storedResults.add(resultID);
        } else {
            // Writing to a temporary file first and renaming it means the result file never holds
            // a partly written map.
            File tmpFile = new File(tmpDirectory, random.nextLong() + ".tmp");
            message(getClass() + ". Created temporary output file " + tmpFile);

            boolean written = false;
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
                oos.writeObject(newValues);
                oos.close();
                written = true;
            } finally {
                if (!written) tmpFile.delete();
            }

            // write to a temporary file first, then move it in place
            if (tmpFile.renameTo(file)) {
                message(getClass() + ". Saved result: " + file.getAbsolutePath());
                storedResults.add(resultID);
            } else {
                // A failed rename leaves storedResults unchanged, so resultExists still reports
                // the result as missing.
                message(getClass() + ". Failed to store result: " + resultID);
            }
        }
    }

    /**
     * Only removes the file; storedResults is updated by removeResult, which calls this.
     */
    public void deleteResult(ResultID resultID) {
        File resultDirectory = outputDirectory(resultID.scope);
        if (!resultDirectory.exists()) return;
        File file = new File(resultDirectory, getResultFileName(resultID));
        if (file.exists()) {
            file.delete();
        }
    }

    void message(String msg) {
        if (logger != null) {
            logger.info(msg);
        } else {
            System.out.println(msg);
        }
    }

    public void setDefaultResistance(double resistance) {
        this.defaultResistance = resistance;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }


    /**
     * if no values for weight should not crash but return default
     * @param edge
     * @return weight of the edge or the default resistance
     */
    double getEdgeWeight(int edge) {
        if(weightMap==null) {
            return defaultResistance;
        }
        Double weight = weightMap.get(edge);
        if(weight==null) return defaultResistance; // used for pseudo edges
        return weight.doubleValue();
    }

    /**
     * Processes independent actions and solves the pending base results
     */
    public void run() {

        // process independent action graphs
        for (ResultAction action : independentActions) {
            finalizeAction(action);
        }
        // Cleared so a later run does not finalize the same reads again.
        independentActions.clear();

        // Copied into a new set so the solver's scope does not change when baseResultActions is
        // cleared below.
        HashSet<Long> scope = new HashSet<Long>();
        for (long nodePair : baseResultActions.keySet()) {
            scope.add(nodePair);
        }
        if (!scope.isEmpty()) {
            // An interrupt returns before solving and leaves baseResultActions as it is, so those
            // base actions stay pending.
            if (Thread.currentThread().isInterrupted()) {
                message(getClass() + ". Run interrupted");
                return;
            }

            FlowSolverManager sm = new FlowSolverManager(this);
            sm.setDefaultResistance(defaultResistance);
            sm.setScope(scope);
            sm.solve();
            sm=null;
            // Solved base actions are finalized and gone from the action graph.
            baseResultActions.clear();
        }
    }

    /**
     * Finalizes an action, then delivers its values along each out-edge and recursively finalizes
     * any successor with no predecessors left; e.g. a read feeding a store finalizes the read,
     * passes its map to the store, removes the edge, and the store, now without predecessors, is
     * finalized in turn.
     */
    private void finalizeAction(ResultAction action) {
        action.finalizeValues();
        // The out-edges are copied first because removeEdge changes the graph while the loop runs.
        Collection<Object> edges = new ArrayList<Object>();
        edges.addAll(actionGraph.getOutEdges(action));
        for (Object edge : edges) {

            assert edge != null;
            assert actionGraph.getEndpoints(edge) != null;
            ResultAction successor = actionGraph.getEndpoints(edge).getSecond();

            successor.processResult(action.getResultID(), action.getValues());

            actionGraph.removeEdge(edge);
            if (actionGraph.getPredecessorCount(successor) == 0) {
                finalizeAction(successor);
            }
        }

        // The map is cleared after delivery, so a successor that needs the values later must copy
        // them, as holdResult does.
        if(action.getValues()!=null) action.getValues().clear();
        actionGraph.removeVertex(action);
    }

    public void setSolverOptions(FlowSolverOptions solverOptions) {
        this.solverOptions = solverOptions;
    }

    /**
     * The node pair must have a waiting base action; for an unknown pair the lookup gives null and
     * processResult throws NullPointerException. The entry stays in baseResultActions until run
     * clears it.
     */
    public void addBaseResult(long nodePair, Map<Integer,Double> values) {
        ResultAction action = baseResultActions.get(nodePair);

        action.processResult(ResultID.baseResultID(nodePair),values);
        finalizeAction(action);
    }

    /**
     * A store of an already stored result is still added; it only logs, and its dependency becomes
     * a read of the stored file instead of a computation.
     */
    public void addAction(ResultAction action) {
        if (action.type == ResultActionType.store) {
            if (storedResults.contains(action.resultID)) {
                message(getClass() + ". Result " + action.resultID + " already stored. No action needed");
            }
        }
        addAction(action, null);
    }

    /**
     * Adds the action once as a vertex, links it to its successor with at most one edge, then
     * recurses into its predecessors, each of which is linked to this action.
     */
    void addAction(ResultAction action, ResultAction successor) {

        if (!actionGraph.containsVertex(action)) {
            actionGraph.addVertex(action);

            assert action != null;
            assert action.getResultID() != null;

            // Primary base actions are registered under their scope so run can include them in the
            // solver scope.
            if (action.getType() == ResultActionType.primary &&
                action instanceof ResultBaseAction) {
                baseResultActions.put(action.getResultID().getScope(), action);
            }
        }
        if (successor != null) {
            Object edge = actionGraph.findEdge(action, successor);
            if (edge == null) {
                actionGraph.addEdge(new Object(), action, successor);
            }
        }
        for (ResultAction predecessor : getResultActionPredecessors(action)) {
            addAction(predecessor, action);
        }
    }

    Graph<Integer,Integer> getGraph() {
        return graph;
    }

    public void holdResult(ResultID resultID, Map<Integer,Double> values) {
        // Copied because finalizeAction clears the map it was given after passing it on, which
        // would otherwise empty the held result.
        HashMap<Integer,Double> map = new HashMap<Integer,Double>();
        map.putAll(values);
        heldResults.put(resultID, map);
    }

    /**
     * Adds a hold action so the values are kept in memory
     *
     * @param id
     */
    public void requestValues(ResultID id) {
        // The hold action depends on reading or computing the result, and its values end up in
        // heldResults for getResultMap.
        addAction(new ResultHoldAction(this,id));
    }

    /**
     * Debug dump of the pending actions to standard error.
     */
    void printAllNodes() {
        System.err.println(getClass() + ". Action graph node count: " + actionGraph.getVertexCount());
        for (ResultAction action : actionGraph.getVertices()) {
            System.err.println(action + " " + action.getResultID() +" "+ action.getType());
        }
    }

    /**
     * Debug dump of each dependency edge, giving the result id and type of both endpoints.
     */
    void printAllEdges() {
        System.err.println(getClass() + ". Action graph edge count: " + actionGraph.getEdgeCount());
        for (Object edge : actionGraph.getEdges()) {
            Pair<ResultAction> ep = actionGraph.getEndpoints(edge);
            System.err.println(getClass() + ". edge: " +
                     ep.getFirst().getResultID()  +" "+ ep.getFirst().getType() +" "+
                     ep.getSecond().getResultID() +" "+ ep.getSecond().getType());
        }
    }

}
