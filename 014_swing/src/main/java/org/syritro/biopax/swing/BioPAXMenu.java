package org.syritro.biopax.swing;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

/**
 * Define a menu item structure for representing the user menus in the Java swing interface for the BioPAX plug-in.
 * <p>This is the super menu in which all the others menus corresponding to the user interface will be added.</p>
 * <p>This class does nothing except call the {@link SwingMenu} superclass constructor. </p>
 * 
 * @see SwingMenu
 */
public class BioPAXMenu extends SwingMenu implements GUIMenuItem {

	/**
	 * Constructor.
	 * <p>Call the superclass constructor with the menu name "BioPAX".</p>
	 */
	public BioPAXMenu() {
		// Keep equal to the menu's DISPLAY_NAME and the last element of the actions' MENU_PATH in
		// Activator.
		super("BioPAX");
	}
}
