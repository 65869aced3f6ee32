/*
 * Builds a Swing menu titled Database, with D as its mnemonic, that can also serve as a menu item
 * service; its action handler does nothing.
 */
package org.syritro.database.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

public class DatabaseMenu extends SwingMenu implements ActionListener, GUIMenuItem {

	/**
	 * Passed to SwingMenu as the menu's title.
	 */
	public static final String DATABASE = "Database";

	public DatabaseMenu() {
		super(DATABASE);
		init();
	}

	private void init() {
		setMnemonic(KeyEvent.VK_D);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
