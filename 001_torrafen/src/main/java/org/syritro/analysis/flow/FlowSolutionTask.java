package org.syritro.analysis.flow;

import edu.uci.ics.jung.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
 * Runs the flow calculation as three stages in order: graph build, solve, then write results back.
 * An interrupt is checked after each stage, and an interrupted run returns without writing
 * anything further.
 */
public class FlowSolutionTask extends Thread implements Progress{

	// Define Algorithm Types
	SolverTypes solverType;
	Map<SimpleVariables, String> variableMap;
	Map<Long, Double> resistanceMap;
	double defaultResistance;

	ObservableGraph og;
	Graph<Integer, Integer> jungGraph;
	int virtualEdgeType ;
	TreeMap<String, ResultID> resultMap;
	List<Collection<Long> > scopeList;

	ValueImporter transferrer;
	
	JungGraphBuilder builder;
	private Logger logger;
	private FlowSolverOptions solverOptions;
	private ContextHandler handler;
	private ValueImporter importer;

	public static final String VIRTUAL_EDGE_TYPE_NAME = "Virtual Edge";
	
	public FlowSolutionTask(ContextHandler contexthandler, ValueImporter importValues, Logger logger) {
		
		this.handler = contexthandler;
		this.importer = importValues;
		this.logger = logger;
		
		virtualEdgeType = 0;
		resultMap = new TreeMap<String, ResultID>();
		scopeList = new ArrayList<Collection<Long> >();
		// The default resistance is Float.MAX_VALUE widened to double until setDefaultResistance
		// is called.
		defaultResistance = Float.MAX_VALUE;
	}

	public void setSolverType(SolverTypes algID) {
		this.solverType = algID;
	}

	public void setDefaultResistance(double defaultResistance) {
		this.defaultResistance = defaultResistance;
	}

	
	/**
	 * Requests are keyed by name in a TreeMap, so adding an existing key replaces the earlier
	 * request.
	 */
	public void addResult(String key, ResultID resultID) {
		resultMap.put(key, resultID);
		logger.info("Result request added: "+ key);
	}

	public void setResistanceMap(Map<Long, Double> resistanceMap) {
		this.resistanceMap = resistanceMap;
	}
	
	public void setHandler(ContextHandler handler) {
		this.handler = handler;
	}
	
	/*
	 * Registers the scope with the handler and returns its identifier.
	 */
	long addScope(Collection<Long> nodes) {
		// Uses whichever handler is current; run() registers the recorded scopes again, in the
		// same order, on the newly built one.
		scopeList.add( nodes );
		return handler.addScope( nodes );
	}
	
	/**
	 * Return the task's progress of the task, so that a task that is the
	 *  child of this task can indicate its share of the total progress. 
	 * @return progress value 0-100
	 */
	public int getProgress() {
		// The builder covers 0–25 and the importer covers 75–100, so nothing moves during the
		// solve. For example, importer progress 40 gives 75 + 40/4 = 85.
		if( transferrer != null )
			return 75 + transferrer.getProgress() / 4;
		else
			return builder.getProgress() / 4;
	}

	/**
	 * Set the task's progress of the task, so that a task that is the
	 *  child of this task can indicate its share of the total progress. 
	 * @param progress value 0-100
	 */
	public void setProgress( int progress ) {
		
	}


	public void run() {
		
		// The build has to finish first because the new ContextHandler is made from the builder's
		// graph and weight map.
		builder.run();
		
		System.err.println("resultMap.size(): " + resultMap.size());
		
		if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}
		
		// Replaces any handler given to the constructor or setHandler. Solver type, resistance and
		// options are read at this point, so their setters must be called before the thread
		// starts.
		handler = new ContextHandler(builder.getGraph(), builder.getWeightMap(), logger);
		handler.setSolverType(solverType);
		handler.setDefaultResistance(defaultResistance);
		handler.setSolverOptions(solverOptions);
		for( Collection<Long> scope : scopeList )
			handler.addScope( scope );
		
		// One value request per result entry, in key order.
		for( ResultID resultID : resultMap.values() )
			handler.requestValues( resultID );

		if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}
		handler.run();
		if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}

		//write results back to navigator
		transferrer = new ValueImporter( og, handler, resultMap, logger );
		// transferrer is already assigned here, so getProgress switches to the 75–100 range while
		// values are written.
		transferrer.run();
		if (Thread.currentThread().isInterrupted()) {
			logger.info("Execution interrupted");
			return;
		}

		return;
	}



	public void setSolverOptions(FlowSolverOptions solverOptions) {
		this.solverOptions = solverOptions;
	}
	
}
