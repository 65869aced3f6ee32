/*
 * Immutable pair of a node's integer id and its text label.
 */
package org.syritro.file.cys;

public class NodeDescriptor {

	public final int id;
	
	public final String label;


	public NodeDescriptor(int id, String label){
		this.id = id;
		this.label = label;
	}

}
