/*
 * Swing menu labelled mirDIP that is also a GUI menu item; PATH holds the menu names Database and
 * mirDIP.
 */
package org.syritro.database.mirdip;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

public class MirDIPMenu extends SwingMenu implements GUIMenuItem {
	private static final long serialVersionUID = 1L;
	
	public static final String[] PATH = {"Database", "mirDIP"};

	public MirDIPMenu() {
		super("mirDIP");
	}
}
