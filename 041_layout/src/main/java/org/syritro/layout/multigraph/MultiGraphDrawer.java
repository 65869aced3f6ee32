/*
 * Abstract graph drawer that holds a per-component GraphDrawer and a GraphPartitioner; both stay
 * null until their setters are called after construction.
 */
package org.syritro.layout.multigraph;

import org.syritro.graph.partitioning.GraphPartitioner;
import org.syritro.layout.GraphDrawer;

public abstract class MultiGraphDrawer extends GraphDrawer {
protected GraphDrawer drawer; 
protected GraphPartitioner partitioner; 
	public MultiGraphDrawer() {
	}
	public void setGraphDrawer(GraphDrawer drawer){
		this.drawer = drawer; 
	}
	/**
	 * Set the graph partitioner method.
	 *
	 */
	public void setGraphPartitioner(GraphPartitioner partitioner){
		this.partitioner = partitioner;
	}

}
