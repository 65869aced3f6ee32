/*
 * Flags each KGML element tag as simple and as node-variable; only entry is node-variable, and all
 * three are simple.
 */
package org.syritro.file.kgml;

public enum KGMLElementTags {
	entry(true,true), relation(true,false), reaction(true,false);

	boolean isSimple;
	boolean isNodeVariable;

	private KGMLElementTags(boolean isSimple, boolean isNodeVariable) {
		this.isSimple=isSimple;
		this.isNodeVariable=isNodeVariable;
	}

	public boolean isSimple() {
		return isSimple;
	}

	public boolean isNodeVariable() {
		return isNodeVariable;
	}

}
