/*
 * A read-only map from node id to the value of an arithmetic expression, computed with
 * javaluator's DoubleEvaluator. For each node selected from the workspace graph, every bound
 * variable takes that node's value from the data map its OIDMapKey refers to, and the expression
 * is evaluated with those values. The results are cached in resultMap, which is rebuilt when
 * setWorkspaceGraph is called and whenever the graph notifies this observer. setWorkspaceGraph
 * therefore has to come before any get. put is ignored, and only nodes are covered.
 */
package org.syritro.analysis.javaluator;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Parameters;
import com.fathzer.soft.javaluator.StaticVariableSet;
import com.sparsity.sparksee.gdb.Attribute;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMap;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class ExpressionOIDMap implements OIDMap<Double>, WorkspaceGraphBoundObject {
	WorkspaceGraph graph;
	private HashMap<Long, Double> resultMap = new HashMap<Long, Double>();
	/**
	 * Maps a variable name used in the expression to the key of the data map that supplies its
	 * value.
	 */
	Map<String, OIDMapKey> variables;
	String expression;
	
	public ExpressionOIDMap(String expression) {
		this.expression = expression;
		variables = new HashMap<String, OIDMapKey>();
	}

	@Override	//this gets called from the graph whenever it's changed
	public void update(Observable observable, Object arg) {
		if(observable==graph)
			updateCounts();
	}

	private void updateCounts() {
		// Clearing first means nodes removed from the graph drop out of the key set.
		resultMap.clear();
		// "e" is one of the dialog's variable names, so it is not read as Euler's number.
		Parameters parameters = DoubleEvaluator.getDefaultParameters();
		parameters.getConstants().remove(DoubleEvaluator.E);
		DoubleEvaluator evaluator = new DoubleEvaluator(parameters);
		for (long node: graph.getObservableGraph().selectNodes()) {
			// A fresh variable set for each node keeps one node's values from carrying over to the
			// next.
			StaticVariableSet<Double> variables = new StaticVariableSet<Double>();
			for(Map.Entry<String, OIDMapKey> entry : this.variables.entrySet()) {
				OIDMapEntry oidMapEntry = entry.getValue().getMapEntry(graph.getObservableGraph(), graph.getDataCollection());
				assert oidMapEntry != null : (entry.getValue().getAttribute() == Attribute.InvalidAttribute) + " " + entry.getValue().getAttribute() + "\t" + entry.getValue().getName();
				assert oidMapEntry.getMap() != null;
				Object object = oidMapEntry.getMap().get(node); 
				// A node that is absent from a variable's map leaves that variable unset for that
				// node.
				if(object != null) {
					// Stored values must be Numbers, and they are widened to double.
					variables.set(entry.getKey(), ((Number) object).doubleValue());
				}
			}
			try {
			resultMap.put(node, evaluator.evaluate(expression, variables));
			} catch(IllegalArgumentException e) {
				resultMap.put(node, Double.NaN);
			}
		}
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.graph = graph;
		updateCounts();
	}

	@Override
	public Set<Long> getKeySet() {
		return resultMap.keySet();
	}

	@Override
	public Double get(long oid) {
		return resultMap.get(oid);
	}

	@Override
	public void put(long oid, Double input) {
	}

	@Override
	public boolean containsNodes() {
		return true;
	}

	@Override
	public boolean containsEdges() {
		return false;
	}

	@Override
	public Class<Double> valueClass() {
		return Double.class;
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {}

	@Override
	public ObservableGraph getObservableGraph() {
		return null;
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return graph;
	}

}
