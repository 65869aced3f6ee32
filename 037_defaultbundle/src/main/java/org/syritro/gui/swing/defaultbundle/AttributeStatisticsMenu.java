/*
 * Builds an "Attribute Statistics" menu whose content is rebuilt each time it opens. isEnabled
 * looks up the GUIFramework OSGi service, follows the current Swing frame to its current graph
 * view's WorkspaceGraph, and stores it in graph. menuSelected then clears the menu and adds one
 * TypesMenu for that graph's ObservableGraph, so it depends on isEnabled having run first.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

public class AttributeStatisticsMenu extends SwingMenu implements GUIMenuItem {

	private static final long serialVersionUID = 5071193335516790584L;
	/**
	 * Written as a side effect of isEnabled and read when the menu opens; null until isEnabled has
	 * run.
	 */
	WorkspaceGraph graph;

	public AttributeStatisticsMenu() {
		super("Attribute Statistics");
		addMenuListener(new MenuListener() {

			@Override
			public void menuCanceled(MenuEvent e) {
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuSelected(MenuEvent e) {		
				((JMenu)e.getSource()).removeAll();
				addChild(graph);
			}
		});
	}

	void addChild(WorkspaceGraph graph) {
		add(new TypesMenu(graph.getObservableGraph()));
		repaint();
	}

	@Override
	public boolean isEnabled() {
		try {
			ServiceReference<?> reference =
					org.syritro.osgi.Activator.getBundleContext().getServiceReference(
							GUIFramework.class.getName());
			if (reference == null) {
				return false;
			}
			GUIFramework guiFramework =
					(GUIFramework) org.syritro.osgi.Activator.getBundleContext().getService(reference);
			try {
				graph =	((SwingFramework)guiFramework)
						.getCurrentSwingFrame()
						.getCurrentGraphViewComponent()
						.getWorkspaceGraph();
			} finally {
				// Released in finally so the service reference is given back even when the
				// frame-to-graph chain throws.
				org.syritro.osgi.Activator.getBundleContext().ungetService(reference);
			}
			if (graph == null) {
				return false;
			}
		} catch (NullPointerException e) {
			// A null anywhere in the lookup chain ends up here, so the menu reports itself
			// disabled instead of failing.
			return false;
		}
		return true;
	}

}
