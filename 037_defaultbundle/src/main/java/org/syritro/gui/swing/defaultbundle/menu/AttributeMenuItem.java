/*
 * Checkbox menu item that carries a fixed attribute id alongside its label and initial checked
 * state.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import javax.swing.JCheckBoxMenuItem;

public class AttributeMenuItem extends JCheckBoxMenuItem {
	protected final int attribute;
	
	public AttributeMenuItem(String name, int attribute, boolean selected) {
		super(name, selected);
		this.attribute = attribute;
	}
}
