/*
 * Keeps, for every node of an observed graph, a count of its edges in one direction. The count can
 * be limited to one edge type, and further to edges whose string attribute fully matches a regex.
 * setObservableGraph stores the graph and counts at once. Later OID_ADDED or OID_DROPPED events
 * from that graph rebuild the whole map. Reads go through getKeySet and get, while put discards
 * its input, since every value is derived from the graph.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.util.HashMap;
import java.util.Observable;
import java.util.Set;

import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.mapdb.OIDMap;

public class NodeDegreeOIDMap
implements OIDMap<Long>, GraphObserver {

	private static final long serialVersionUID = 1L;
	
	ObservableGraph og;
	/**
	 * Node oid to edge count; cleared and refilled on each recount, so dropped nodes disappear
	 * from it.
	 */
	private HashMap<Long, Long> nodeDegree;	
	
	public int edgeType;
	public int edgeRegexAttribute;
	public String regex;
	public EdgesDirection edgesDirection;


	public NodeDegreeOIDMap() {
		// An invalid type and attribute with a null regex mean no filtering: each node gets its
		// full edge count in any direction.
		this(Type.InvalidType, Attribute.InvalidAttribute, null, EdgesDirection.Any);
	}
	
	public NodeDegreeOIDMap(
			int edgeType, 
			int edgeRegexAttribute, 
			String regex, 
			EdgesDirection edgesDirection) {
		nodeDegree = new HashMap<Long, Long>();
		this.edgeType = edgeType;
		this.edgeRegexAttribute = edgeRegexAttribute;
		this.regex = regex;
		this.edgesDirection = edgesDirection;
	}

	public void update(Observable o, Object arg) {
		// Events from any other Observable are ignored, and other event types leave the counts
		// unchanged.
		if(o == og) {
			ObservableGraphEvent oge = (ObservableGraphEvent) arg;
			
			if(
					oge.getType() == ObservableGraphEvent.Type.OID_ADDED ||
					oge.getType() == ObservableGraphEvent.Type.OID_DROPPED) {
				updateCounts();
			}
		} 
	}

	public boolean matches(long edge, int edgeRegexAttribute, String regex) {
		// This is a full-string match, as String.matches requires: regex ab accepts ab but not
		// abc. A missing or null attribute value counts as no match.
		Value value = og.getAttribute(edge, edgeRegexAttribute);
		assert(value == null || value.isNull() || value.getDataType() == DataType.String);
		if(value != null && !value.isNull()) {
			String edgeValue = value.getString();
			return edgeValue.matches(regex);
		} else {
			return false;
		}
	}
	
	private void updateCounts() {
		nodeDegree.clear();
		for (long node : og.selectNodes()) {
			long count = 0;
			Set<Long> edges = og.findEdges(node, edgesDirection);

			// Example: with type T and a regex on attribute A, a node with three T edges, two of
			// whose A values match, counts 2. With no type set, every edge returned for the
			// direction counts, whatever its type.
			if(edgeType != Type.InvalidType) {
				for (long edge : edges) {
					int et = og.getObjectType(edge);
					if(et == edgeType) {
						// A type filter without both a regex and an attribute counts every edge of
						// that type.
						if(regex == null || edgeRegexAttribute == Attribute.InvalidAttribute) {
							count++;
						} else if(matches(edge, edgeRegexAttribute, regex)) {
							count++;
						}
					}
				}
			} else {
				count = edges.size(); 
			}

			nodeDegree.put(node, count);
		}
	}


	/**
	 * @param og the graph to observe
	 */
	public void setObservableGraph(ObservableGraph og) {
		// og must be set before any update or recount, as both read it.
		this.og = og;
		updateCounts();
	}

	/**
	 * @return the observed graph
	 */
	public ObservableGraph getObservableGraph() {
		return og;
	}

	public Set<Long> getKeySet() {
		return nodeDegree.keySet();
	}

	public Long get(long oid) {
		// Returns null for oids that were not nodes at the last count.
		return nodeDegree.get(oid);
	}

	public void put(long oid, Long input) {
		// ignore
	}

	public Class<Long> valueClass() {
		return Long.class;
	}

	public boolean containsNodes() {
		return true;
	}

	public boolean containsEdges() {
		return false;
	}

}
