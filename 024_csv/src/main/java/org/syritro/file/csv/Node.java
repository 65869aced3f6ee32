/*
 * Gets a node by attribute value, creating one of the given type with that value when no object
 * has it yet, and keeps its object id.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;

import org.syritro.dex.ObservableGraph;

public class Node {
	public final long oid;
	Value indexValue;
	
	public Node(ObservableGraph graph, int type, int attribute, Value value) {
		long oid = graph.findObject(attribute, value);
		
		if (oid == Objects.InvalidOID) {
			this.oid = graph.newNode(type);
			indexValue = value;
			graph.setAttribute(this.oid, attribute, indexValue);
		}
		else {
			assert(graph.isNode(oid));
			this.oid = oid;
			indexValue = value;
		}
	}
}
