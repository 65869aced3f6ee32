package org.syritro.graph.partitioning;

import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.WorkspaceGraph;

/**
 * This graph partitioner will return as many components as different values exist for a set of nodes in a given attribute. 
 * For a global attribute it checks the values in all nodes of the graph, otherwise only in the nodes of the attribute's type.
 */
public class AttributeValuePartitioner extends AbstractGraphPartitioner {
	private int attribute;
	
	public void setAttribute(int attribute){
		this.attribute = attribute;
	}
	
	public int getAttribute(){
		return attribute;
	}

	@Override
	public Collection<Collection<Long>> getComponents(WorkspaceGraph graph) {
		List<Long> nodes = null;
		ObservableGraph og = graph.getObservableGraph();
		try{
			// A global attribute applies to every node. Any other attribute applies only to nodes
			// of its own type.
			int type = og.getAttribute(attribute).getTypeId();
			if (type == Type.GlobalType)
				nodes = new ArrayList<Long>(og.selectNodes());
			else
				nodes= new ArrayList<Long>(og.select(type));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (nodes == null || nodes.isEmpty()) return null;

		// sort them according to the attribute, so that equal values are contiguous
		Collections.sort(nodes, new ValueComparator(og, attribute));

		LinkedList<Collection<Long>> components = new LinkedList<Collection<Long>>();

		LinkedList<Long> component = new LinkedList<Long>();

		// traverse the sorted set to spot different components
		int index = 0;
		// nodes has at least one element here, given the check above.
		Value lastValue = og.getAttribute(nodes.get(index), attribute);
		component.add(nodes.get(index));
		// Grouping depends on the sort placing equal values together. For example, sorted values
		// A,A,B,C,C yield three components of sizes 2, 1 and 2.
		for (int i = 1; i < nodes.size(); i++) {
			Long oid = nodes.get(i);
			Value value = og.getAttribute(oid, attribute);

			if (value.equals(lastValue)) {
				component.add(oid);
			} else {
				components.add(component);
				component = new LinkedList<Long>();
				lastValue = value;
				component.add(oid);
			}
		}
		// Adds the last group, which the loop never adds.
		components.add(component);

		return components;

	}
}
