/*
 * Immutable placement request for a new link: target indexes in the parent's and child's lists,
 * plus hints for inserting at the front or back.
 */
package org.syritro.graph.data;

public class DataDependencyOrder {
	public static enum OrderHint {NONE, FIRST, LAST};
	
	public final int parentIndex;
	public final int childIndex;
	public final OrderHint parentOrderHint;
	public final OrderHint childOrderHint;
	
	public DataDependencyOrder(int parentIndex, int childIndex, OrderHint parentOrderHint, OrderHint childOrderHint) {
		this.parentIndex = parentIndex;
		this.childIndex = childIndex;
		this.parentOrderHint = parentOrderHint;
		this.childOrderHint = childOrderHint;
	}
}
