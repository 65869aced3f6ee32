/*
 * Swing menu titled Web Services that is also a GUI menu item and its own action listener, whose
 * handler is empty.
 */
package org.syritro.ws;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

public class WebServicesMenu extends SwingMenu implements ActionListener,
		GUIMenuItem
{

	public WebServicesMenu()
	{
		super("Web Services");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

}
