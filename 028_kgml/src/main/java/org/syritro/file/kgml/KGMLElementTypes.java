/*
 * Names the KGML element tags that KGMLElement accepts.
 */
package org.syritro.file.kgml;

public enum KGMLElementTypes {
	entry(true,true), relation(false,true), reaction(true,false);

	boolean processable;
	boolean networkNodeType;
	
	/**
	 * Arguments come as (networkNodeType, processable): relation is processable but no network
	 * node type, and reaction is the reverse.
	 */
	private KGMLElementTypes(boolean networkNodeType, boolean processable) {
		this.networkNodeType=networkNodeType;
		this.processable=processable;
	}

	public boolean isNetworkNodeType() {
		return networkNodeType;
	}

	public boolean isProcessable() {
		return processable;
	}

}
