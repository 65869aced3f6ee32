/*
 * Menu item that shows a hierarchy parent id as its text and returns it from getHierarchyParent.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.JMenuItem;

public class ParentedObjectMenuItem extends JMenuItem {
	
	private final Long parent;
	
	public ParentedObjectMenuItem(long parent) {
		super(Long.toString(parent));
		this.parent=parent;
	}
	
	public long getHierarchyParent() {
		return parent;
	}

}
