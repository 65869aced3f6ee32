/*
 * Swing menu labeled with NAME that can also be placed as a GUI menu item, exposing
 * POLYOMINO_PACKER_GROUP as a string key beside it.
 */
package org.syritro.layout.multigraph;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

/**
 * 
 * Menu for the polyomino packer.
 * 
 *  
 */
public class PolyominoPackerMenu extends SwingMenu implements GUIMenuItem {

	private static final long serialVersionUID = 1L;

	public final static String NAME = "Polyomino Packer";

	public final static String POLYOMINO_PACKER_GROUP = "POLYOMINO_PACKER_GROUP";

	public PolyominoPackerMenu() {
		super(NAME);
	}

}
