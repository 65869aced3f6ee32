/*
 * Adds source and target ids and a directed flag to the id and label passed to NodeDescriptor;
 * these three fields are final.
 */
package org.syritro.file.cys;

public class EdgeDescriptor extends NodeDescriptor {

	public final int source;
	public final int target;
	public final boolean directed;
	
	public EdgeDescriptor(int id, String label, int source, int target,boolean directed) {
		super(id, label);
		this.source = source;
		this.target = target;
		this.directed = directed;
	}
}
