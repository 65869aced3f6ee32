/*
 * Copies solver results held by a ContextHandler into the graph as double attributes, one
 * attribute per result-map entry, named by that entry's key. Results of variables that are not
 * object-network variables are written as one value per object ID on a global attribute.
 * Object-network results become a single value on a virtual edge between the two nodes packed into
 * the request's scope; the edge type and the edge are created when absent. run walks the entries
 * in the map's order, updates progress after each one for getProgress, and stops at the next entry
 * once the thread is interrupted.
 */
package org.syritro.analysis.flow;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import torrafen.AggregationTypes;
import torrafen.ContextHandler;
import torrafen.NodePair;
import torrafen.ResultID;
import torrafen.SimpleVariables;

import org.syritro.dex.ObservableGraph;

/**
 * Shuttles results from JUNG network algorithm run and writes back to graph as Values.
 */
public class ValueImporter {

	ContextHandler handler;
	Map<String,ResultID> resultMap;
	ObservableGraph og;

	public void setHandler(ContextHandler handler) {
		this.handler = handler;
	}

	public void setResultMap(Map<String, ResultID> resultMap) {
		this.resultMap = resultMap;
	}




	public ValueImporter( ObservableGraph og, ContextHandler handler, TreeMap<String, ResultID> resultMap, Logger logger) {
		this.og = og;
		this.handler = handler;
		this.resultMap = resultMap;
		this.logger = logger;
	}
	
	
	/**
	 * Name under which run looks up the virtual edge type and, if it is absent, creates it.
	 */
	static public final String VIRTUAL_EDGE_TYPE_NAME = "Virtual Edge";

	public void run() {
		int nTotalVariables = resultMap.size();
		int nVariables = 0; 
		for (Map.Entry<String, ResultID> resultMapEntry : resultMap.entrySet()) {
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			
			String attributeID = resultMapEntry.getKey();
			SimpleVariables variable = resultMapEntry.getValue().getSimpleVariable();

			// A simple aggregation other than NON inverts whether the result counts as node
			// values; only the object-network branch reads the outcome, and it asserts false.
			boolean  bNodeValues = variable.isNodeVariable();
			if( resultMapEntry.getValue().getSimpleAggregation() != AggregationTypes.NON )
				bNodeValues = !bNodeValues;

			// This local shadows the resultMap field for the rest of the iteration and maps solver
			// IDs to values. Null means the handler holds no results for this request; that case
			// is logged and no attribute is written.
			Map<Integer, Double> resultMap = handler.getResultMap(resultMapEntry.getValue());
			if (resultMap == null) {
				LogManager.getLogManager().getLogger( "WORKSPACE_LOGGER" ).
					info("Results don't exist for: " + attributeID);
			} else {
				if( !variable.isObjectNetwork() ) {
					Map<Long, Value> nodeWeightMap = new TreeMap<Long, Value>(); 
					// If lookup or creation throws, this stays InvalidAttribute and nothing is
					// written.
					int attributeNodes = Attribute.InvalidAttribute;
					try {
						attributeNodes = getGraphAttribute( Type.GlobalType, attributeID, variable.defaultValue() );
					} catch( Exception e ) {
						e.printStackTrace();
					}
					
					// Integer keys are widened to long so they can serve as object IDs in the bulk
					// attribute write.
					for( Map.Entry<Integer, Double> resultsEntry : resultMap.entrySet() ) {
						// skip the sentinel entry
						if( resultsEntry.getKey() != ContextHandler.NETWORK_VALUE_ID )
							nodeWeightMap.put((long) ((int) resultsEntry.getKey()), new Value().setDouble( resultsEntry.getValue()));
					}

					// All values go in one setAttributes call, only after the whole map is built.
					if( attributeNodes != Attribute.InvalidAttribute )
						setGraphAttributes( attributeNodes,  nodeWeightMap );
				}
				else {
					assert bNodeValues == false;
					// The type is found by name and created only on first use, so later runs reuse
					// it.
					int virtualEdgeType = og.findType( VIRTUAL_EDGE_TYPE_NAME );
					if( virtualEdgeType == Type.InvalidType )
						virtualEdgeType = og.newEdgeType( VIRTUAL_EDGE_TYPE_NAME, true, false);

					int edgeWeightAttr = Attribute.InvalidAttribute;
					try {
						edgeWeightAttr = getGraphAttribute( virtualEdgeType, attributeID, variable.defaultValue() );
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The scope of an object-network request packs a node pair; NodePair.n1 and n2
					// recover its two node IDs.
					long id = resultMapEntry.getValue().getScope();
					long node1 = NodePair.n1( id );
					long node2 = NodePair.n2( id );
					// An existing virtual edge between the pair is reused, so a later run
					// overwrites its value instead of adding another edge.
					long virtualEdge = og.findEdge(virtualEdgeType, node1, node2 );
					if( virtualEdge == Objects.InvalidOID )
						virtualEdge = og.newEdge(virtualEdgeType, node1, node2 );
					
					// Only the first value of the map is written; the assertion states that such a
					// request yields exactly one value.
					assert( resultMap.size() == 1);
					if( edgeWeightAttr != Attribute.InvalidAttribute )
						og.setAttribute( virtualEdge, edgeWeightAttr, new Value().setDouble( resultMap.values().iterator().next() ) );
				}
				
				LogManager.getLogManager().getLogger( "WORKSPACE_LOGGER" ).
					info("Transfering values for attribute: " + attributeID);
			}
			nVariables++;
			// Entries without results also count. With 3 entries, integer division gives 33, 66
			// and then 100.
			progress = 100 * nVariables / nTotalVariables;
		}
	}
	
	/**
	 * Delegates the whole map to the graph's bulk attribute write.
	 */
	void setGraphAttributes( int attributeID, Map<Long, Value> valueMap) {
		og.setAttributes(attributeID, valueMap);
	}

	/**
	 * Returns the attribute id for a numeric Java.lang.Double attribute by full
	 * name The attribute is created if it doesn't exist.
	 */
	int getGraphAttribute(int type, String attributeName) throws Exception {
		// Same lookup as the three-argument form, but a new attribute takes its default from the
		// SimpleVariables constant whose text is attributeName.
		int attribute = og.findAttribute(type, attributeName);
		if (attribute == Attribute.InvalidAttribute) {
			Value v = new Value().setDouble( SimpleVariables.valueOfText( attributeName ).defaultValue());
			attribute = og.newAttribute(type, attributeName, DataType.Double, AttributeKind.Basic,	v);
		}
		return attribute;
	}

	/**
	 * Returns the attribute id for a numeric Java.lang.Double attribute by full
	 * name The attribute is created if it doesn't exist.
	 */
	int getGraphAttribute(int type, String attributeName, double defaultValue) throws Exception {
		// Creates the attribute as a basic double with defaultValue only if none exists; for an
		// existing attribute defaultValue is ignored. Graph errors propagate, and run prints them
		// and skips the write.
		int attribute = og.findAttribute(type, attributeName);
		if (attribute == Attribute.InvalidAttribute) {
			Value v = new Value().setDouble( defaultValue );
			attribute = og.newAttribute(type, attributeName, DataType.Double, AttributeKind.Basic,	v);
		}
		return attribute;
	}


	/**
	 * Stays 0 until run finishes its first entry.
	 */
	private int progress; 
	private Logger logger;
	
	public int getProgress() {
		return progress;
	}

}
