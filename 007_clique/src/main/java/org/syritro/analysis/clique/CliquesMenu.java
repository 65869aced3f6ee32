package org.syritro.analysis.clique;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

/**
 * A GUI menu item for the Cliques actions.
 *
 */
public class CliquesMenu extends SwingMenu implements GUIMenuItem
{
	private static final long serialVersionUID = 1L;
	public static final String CLIQUES_GROUP = "CLIQUES_GROUP";

	/**
	 * Submenu titled "Cliques". The actions attach to it through the matching menu path set in
	 * Activator.
	 */
	public CliquesMenu()
	{
		super("Cliques");
	}
}
