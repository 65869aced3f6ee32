/*
 * Lists KGML entry types; isSimple returns the second constructor flag, true for gene and
 * compound.
 */
package org.syritro.file.kgml;

public enum KGMLEntryTypes {
	gene(true,true), map(true,false), group(true,false), compound(true,true);

	String tag;
	boolean simple;
	boolean nodeType;

	private KGMLEntryTypes(boolean isNetworkNodeType, boolean isSimple) {
		simple=isSimple;
	}

	public boolean isSimple() {
		return simple;
	}

}
