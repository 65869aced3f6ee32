package org.syritro.analysis.flow;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import torrafen.ContextHandler;
import torrafen.FlowSolverOptions;
import torrafen.ResultID;
import torrafen.SimpleVariables;
import torrafen.SolverTypes;

import org.syritro.analysis.torrafen.JungGraphBuilder;
import org.syritro.dex.ObservableGraph;
import org.syritro.task.Progress;

/**
 * The {@link FlowSolutionManager} collects the scopes and the requested results of a flow equation system. Invoking the {@link #run()} method
 * builds the <i>JUNG</i> graph, solves the system with a {@link ContextHandler} and imports the requested values with a {@link ValueImporter}.
 *
 * @see ContextHandler
 */
public class FlowSolutionManager extends Thread implements Progress {
	SolverTypes solverType;
	Map<SimpleVariables, String> variableMap;
	Map<Long, Double> resistanceMap;
	double defaultResistance;
	ObservableGraph og;
	Graph<Integer, Integer> jungGraph;
	int virtualEdgeType = 0;
	TreeMap<String, ResultID> resultMap;
	List<TreeSet<Long>> scopeList;
	boolean useCache;
	ValueImporter transferrer;
	JungGraphBuilder builder;
	
	private Logger logger;
	
	/**
	 * The name for the virtual edge type.
	 */
    public static final String VIRTUAL_EDGE_TYPE_NAME = "Virtual Edge";
	
    private FlowSolverOptions solverOptions;

	HashMap<Long, HashSet<Long>> scopeMap;
	
	/**
	 * The constructor
	 * @param og the underlying <i>DEX</i> graph
	 * @param jungGraph the <i>JUNG</i> graph.
	 * @param resistanceMap the map from edge OIDs to their associated resistances (not used).
	 */
	public FlowSolutionManager(final ObservableGraph og, Graph<Integer, Integer> jungGraph, Map<Integer, Double> resistanceMap) {
		resultMap = new TreeMap<String, ResultID>();
		this.og = og;
		this.jungGraph = jungGraph;
		this.logger = Logger.getLogger(FlowSolutionManager.class.getName());
		// Until setDefaultResistance is called, edges without a resistance get Float.MAX_VALUE,
		// about 3.4e38.
		this.defaultResistance = Float.MAX_VALUE;
	}
	
	/**
	 * Use this constructor with run(). It supplies the builder that run() executes and the scope
	 * map whose scopes run() registers.
	 */
	public FlowSolutionManager(final ObservableGraph og, JungGraphBuilder builder, Logger logger) {
		this.og = og;
		this.builder = builder;
		this.logger = logger;
		resultMap = new TreeMap<String, ResultID>();
		defaultResistance = Float.MAX_VALUE;
		scopeMap = new HashMap<Long, HashSet<Long>>();
	}
	
	/**
	 * Sets the solver type to use for solving the underlying flow equation system.
	 * @param solverType the solver type to use.
	 */
	public void setSolverType(SolverTypes solverType) {
		this.solverType = solverType;
	}
	
	/**
	 * Sets the default resistance for edges that do not have a valid resistance specified.
	 * @param resistance the default resistance
	 */
	public void setDefaultResistance(double resistance) {
		defaultResistance = resistance;
	}
	
	/**
	 * Used to set the {@link ResultID}s that identify the user requested results. The specified name is used to name the corresponding user-friendly result.
	 * The name should be unique as no verification of such is performed; a result with the same name is replaced.
	 * @param name the user-friendly name identifying the result.
	 * @param id the {@link ResultID} identifying the result.
	 */
	public void addResult(String name, ResultID id) {
		// Names are TreeMap keys, so results are kept in name order and a repeated name replaces
		// the earlier request.
		resultMap.put(name, id);
		logger.info("Result request added: " + name);
	}
	
	public void setResistanceMap(Map<Long, Double> map) {
		this.resistanceMap = map;
	}
	
	public void setHandler(ContextHandler handler) {
		this.handler = handler;
	}
	
	public ContextHandler createHandler() {
		// Passes no weight map. run() replaces this handler with one built from the builder's
		// graph and weights.
		ContextHandler handler = new ContextHandler(jungGraph, null, LogManager.getLogManager().getLogger("WORKSPACE_LOGGER"));
		handler.setSolverType(solverType);
		handler.setDefaultResistance(defaultResistance);
		this.handler = handler;
		return handler;
	}

	private ContextHandler handler;
    
	@Override
	public int getProgress() {
		// Graph building maps to 0 to 25 and importing to 75 to 100, with no progress reported
		// while solving. For example, builder 60 gives 15 and importer 40 gives 75 + 10 = 85.
		if (transferrer != null)
			return 75 + transferrer.getProgress()/4;
		else
			return builder.getProgress()/4;
	}

	@Override
	public void setProgress(int n) {
	}
	
	/**
	 * The running method: when invoked, the underlying flow equation system is solved and the requested results are imported by a {@link ValueImporter}.
	 */
    public void run() {
        // Phases run in order: build, register scopes and requests, solve, import. The interrupt
        // flag is checked between phases because a phase itself is not interrupted.
        builder.run();

        System.err.println("NewFlowSolutionManager.run");
        System.err.println("resultMap.size(): "+ resultMap.size());

        if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}

        // A new handler is created on every run, replacing any set through setHandler or
        // createHandler.
        handler = new ContextHandler(builder.getGraph(), builder.getWeightMap(), logger);
        
        handler.setSolverType(solverType);
        handler.setDefaultResistance(defaultResistance);

        handler.setSolverOptions(solverOptions);
        
        // Only the scope sets are registered. The map keys are not passed to the handler.
        for (Map.Entry<Long, HashSet<Long>> entry : scopeMap.entrySet()) handler.addScope(entry.getValue());

        for (ResultID resultID : resultMap.values()) handler.requestValues(resultID);

        if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}

        handler.run();

        if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}

        transferrer = new ValueImporter(og, handler, resultMap, logger);
        transferrer.run();

        if (Thread.currentThread().isInterrupted()) logger.info("Execution interrupted");
	}
    
    public void setSolverOptions(FlowSolverOptions options) {
    	this.solverOptions = options;
    }
}
