/*
 * Top-level "Graph View" menu whose visibility follows the active view: setCurrentView shows it
 * only for a DataSelectorView and hides it for any other view or for null.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.gui.swing.view.DataSelectorView;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

public class GraphViewMenu extends SwingMenu implements GUIMenuItem, ViewAwareComponent {
	
	public GraphViewMenu() {
		super("Graph View");
	}

	@Override
	public void setCurrentView(View view) {
		if(view != null) {
			if(view instanceof DataSelectorView) {
				setVisible(true);
			} else {
				setVisible(false);
			}
		} else {
			setVisible(false);
		}
	}

}
