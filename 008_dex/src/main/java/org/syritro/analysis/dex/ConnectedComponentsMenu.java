package org.syritro.analysis.dex;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

/**
 * Top-level "Connected Components" menu. CONNECTED_COMPONENTS_GROUP names the group its actions
 * belong to.
 */
public class ConnectedComponentsMenu extends SwingMenu implements GUIMenuItem{

	/**
	 * Serial Id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the group that holds the actions related to this menu
	 */
	public static final String CONNECTED_COMPONENTS_GROUP = "CONNECTED_COMPONENTS_GROUP";
	
	/**
	 * Default constructor
	 */
	public ConnectedComponentsMenu(){
		super("Connected Components");
	}
	
}
