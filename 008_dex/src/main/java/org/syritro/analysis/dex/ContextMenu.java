package org.syritro.analysis.dex;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

/**
 * 
 * Menu to be added in the menu bar of the gui framework.
 * 
 *
 */
public class ContextMenu extends SwingMenu implements GUIMenuItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Public group key. This class never reads it.
	 */
	public static final String CONTEXT_GROUP = "CONTEXT_GROUP";
	
	public ContextMenu(){
		super("Context");
	}
	
}
