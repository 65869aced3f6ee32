/*
 * Holds an attribute id together with the flags that decide which types and attributes an editor
 * offers, plus the label used for an invalid id.
 */
package org.syritro.parameter;

@SuppressWarnings("unused")
public class AttributeDescriptor {
	private int attribute;
	boolean includeGlobal;
	boolean includeInvalid;
	boolean node;
	boolean edge;
	String invalidAttributeName;
	
	public AttributeDescriptor(int attribute, boolean includeGlobal,
			boolean includeInvalid, boolean node, boolean edge,
			String invalidAttributeName) {
		this.attribute = attribute;
		this.includeGlobal = includeGlobal;
		this.includeInvalid = includeInvalid;
		this.node = node;
		this.edge = edge;
		this.invalidAttributeName = invalidAttributeName;
	}

	/**
	 * Keeps every flag and the invalid label of ad, replacing only the attribute id.
	 * AttributeEditor.getValue uses this so each new selection carries the same flags.
	 */
	public AttributeDescriptor(int attribute, AttributeDescriptor ad) {
		this.attribute = attribute;
		this.includeGlobal = ad.includeGlobal;
		this.includeInvalid = ad.includeInvalid;
		this.node = ad.node;
		this.edge = ad.edge;
		this.invalidAttributeName = ad.invalidAttributeName;
	}

	public int getAttribute() {
		return attribute;
	}
}
