/*
 * One comparison table row: a region type, an optional parent id, and separate node and edge
 * sizes. The constructor always sets countNodes and countEdges to true, so size() adds both
 * counts.
 */
package org.syritro.gui.swing.subsetview;

public class ComparisonSet {

	State.Type type;
	final ComparisonSetSize nodeSize;
	final ComparisonSetSize edgeSize;
	Long parent;
	final boolean countNodes;
	final boolean countEdges;

	
	public ComparisonSet(State.Type type, Long parent, long nodeSize, long edgeSize){
		this.type = type;
		this.parent = parent;
		this.nodeSize = new ComparisonSetSize(nodeSize, ComparisonSetSize.Type.NODE, type);
		this.edgeSize = new ComparisonSetSize(edgeSize, ComparisonSetSize.Type.EDGE, type);
		countNodes = true;
		countEdges = true;
	}


	public long size() {
		long output=0;
		if(countNodes){
			output+=nodeSize.size;
		}
		if(countEdges){
			output+=edgeSize.size;
		}
		
		return output;
	}	
}
