/*
 * Swing menu, registered as a GUI menu item service, holding one entry that runs the integration
 * WorkspaceTestSuite when chosen.
 */
package org.syritro.developer.junit;

import org.syritro.developer.junit.integration.WorkspaceTestSuite;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

public class IntegrationTestMenu extends SwingMenu implements GUIMenuItem {

	public IntegrationTestMenu() {
		super("Integration Tests");
		this.add(new IntegrationTestMenuItem("Workspace", WorkspaceTestSuite.class));
	}

}
