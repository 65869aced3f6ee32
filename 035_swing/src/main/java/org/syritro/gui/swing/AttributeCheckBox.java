/*
 * A check box labelled with a graph attribute's name that keeps the attribute identifier, so two
 * boxes count as equal when they stand for the same attribute.
 */
package org.syritro.gui.swing;

import javax.swing.JCheckBox;

import org.syritro.dex.ObservableGraph;

public class AttributeCheckBox extends JCheckBox {

	private ObservableGraph graph;

	private int attribute;

	public AttributeCheckBox(ObservableGraph graph, int attribute,
			boolean selected) throws Exception {
		super(graph.getAttribute(attribute).getName(), selected);
		this.graph = graph;
		this.attribute = attribute;
	}

	/**
	 * Looks the name up in the graph on every call and returns null if that lookup throws.
	 */
	public String toString() {
		try {
			return graph.getAttribute(attribute).getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getAttribute() {
		return attribute;
	}

	
	/**
	 * Compares only attribute identifiers, and the assertion expects both boxes to share one
	 * graph.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof AttributeCheckBox) {
			assert ((AttributeCheckBox) object).graph == graph;

			if (((AttributeCheckBox) object).getAttribute() == attribute) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	
}
