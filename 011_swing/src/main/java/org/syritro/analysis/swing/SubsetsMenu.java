/*
 * Named submenu that is both a SwingMenu and a GUIMenuItem, with no behavior of its own.
 */
package org.syritro.analysis.swing;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

//! Submenu item containing 'subsets'
public class SubsetsMenu extends SwingMenu implements GUIMenuItem {

	public SubsetsMenu(String text) {
		super(text);
	}
	
}
