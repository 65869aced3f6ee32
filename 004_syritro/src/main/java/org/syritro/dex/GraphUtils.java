/*
 * Gathers the names of the node types, edge types and attributes defined in an ObservableGraph,
 * and finds the type shared by a group of objects. Each name helper gets integer ids from the
 * graph, looks up each id and collects the names into a new HashSet. A lookup that throws is
 * printed and skipped, so a result can be partial.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GraphUtils {
	public static Set<String> getNodeTypeNames(ObservableGraph graph) {
		Set<String> output = new HashSet<String>();
		output.addAll(getTypeNames(graph, graph.findNodeTypes()));
		return output;
	}

	public static Set<String> getEdgeTypeNames(ObservableGraph graph) {
		Set<String> output = new HashSet<String>();
		output.addAll(getTypeNames(graph, graph.findEdgeTypes()));
		return output;
	}

	public static Set<String> getTypeNames(ObservableGraph graph, TypeList total) {
		Set<String> output = new HashSet<String>();
		// Ids arrive boxed as Integer while the TypeList is iterated.
		for (Integer index : total) {
			try {
				Type type = graph.getType(index);
				output.add(type.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return output;
	}

	public static Set<String> getNodeAttributeNames(ObservableGraph graph) {
		Set<String> output = new HashSet<String>();
		output.addAll(getAttributeNames(graph, graph.getNodeAttributes()));
		return output;
	}

	public static Set<String> getEdgeAttributeNames(ObservableGraph graph) {
		Set<String> output = new HashSet<String>();
		output.addAll(getAttributeNames(graph, graph.getEdgeAttributes()));
		return output;
	}

	public static Set<String> getAttributeNames(ObservableGraph graph) {
		Set<String> output = new HashSet<String>();
		output.addAll(getAttributeNames(graph, graph.getAttributes()));
		return output;
	}

	public static Set<String> getAttributeNames(ObservableGraph graph,
			Set<Integer> types) {
		Set<String> output = new HashSet<String>();
		for (Integer index : types) {
			try {
				Attribute attribute = graph.getAttribute(index);
				// Names go into a set, so attributes that share a name across types appear only
				// once.
				output.add(attribute.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return output;
	}

	/**
	 * Returns the type id that every object shares, or Type.InvalidType when the collection is
	 * empty or any two types differ: for types 3, 3, 5 the result is InvalidType at the third
	 * object.
	 */
	public static int findCommonType(ObservableGraph graph,
			Collection<Long> objects) {
		if (objects.isEmpty()) {
			return Type.InvalidType;
		}
		Iterator<Long> iterator = objects.iterator();
		// The first object's type is the reference every later object must match, and the scan
		// stops at the first mismatch.
		int type = graph.getObjectType(iterator.next());
		while (iterator.hasNext()) {
			if (graph.getObjectType(iterator.next()) == type) {

			} else {
				return Type.InvalidType;
			}
		}
		return type;
	}

}
