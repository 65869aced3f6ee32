/*
 * Holds a selected graph type id together with the options the type editor and renderer use: which
 * kinds of type to list and the label for the invalid type.
 */
package org.syritro.parameter;

public class TypeDescriptor {

	private int type;
	boolean showGlobal, showInvalid, nodes, edges;
	String invalidName;

	public TypeDescriptor(int type, boolean showGlobal, boolean showInvalid, boolean nodes, boolean edges, String invalidName) {
		this.type = type;
		this.showGlobal = showGlobal;
		this.showInvalid = showInvalid;
		this.nodes = nodes;
		this.edges = edges;
		this.invalidName = invalidName;
	}

	/**
	 * Copies every option but takes a new type id, so an edit produces a fresh descriptor instead
	 * of changing the stored one.
	 */
	public TypeDescriptor(int type, TypeDescriptor descriptor) {
		this.type = type;
		this.showGlobal = descriptor.showGlobal;
		this.showInvalid = descriptor.showInvalid;
		this.nodes = descriptor.nodes;
		this.edges = descriptor.edges;
		this.invalidName = descriptor.invalidName;
	}

	public int getType() {
		return type;
	}

}
