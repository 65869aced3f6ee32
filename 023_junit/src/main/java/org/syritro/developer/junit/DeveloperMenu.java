package org.syritro.developer.junit;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

/**
 * Top-level "Developer" menu that the "Integration Tests" menu names as its MENU_PATH.
 */
public class DeveloperMenu extends SwingMenu implements GUIMenuItem {

	public DeveloperMenu() {
		super("Developer");
	}

}
