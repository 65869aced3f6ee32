/*
 * Orders node ids by the value of one attribute, read from the graph on each comparison. Sorting
 * with it places equal values next to each other.
 */
package org.syritro.graph.partitioning;

import com.sparsity.sparksee.gdb.Value;

import java.util.Comparator;

import org.syritro.dex.ObservableGraph;

/** Comparator for attribute values */
class ValueComparator implements Comparator<Long>  {
	private ObservableGraph og;
	private int attribute;

	ValueComparator(ObservableGraph og, int attribute){
		this.og = og;
		this.attribute = attribute;
	}

	@Override
	public int compare(Long oid0, Long oid1) {
		Value v0 = og.getAttribute(oid0, attribute);
		Value v1 = og.getAttribute(oid1, attribute);

		return v0.compare(v1);
	}

}
