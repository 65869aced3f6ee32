/*
 * Submenu labelled "Communities" that Activator registers under Analysis; the communities actions
 * use its path as their MENU_PATH prefix.
 */
package org.syritro.analysis.dex;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

public class CommunitiesMenu extends SwingMenu implements GUIMenuItem {

    private static final long serialVersionUID = 1L;
    public static final String COMMUNITIES_GROUP = "COMMUNITIES_GROUP";

    public CommunitiesMenu() {
        super("Communities");
    }
}
