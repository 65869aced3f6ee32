/*
 * A popup menu listing the static layout actions among the WorkspaceAction services registered in
 * this bundle's OSGi context. show() rebuilds the list on each opening, so services registered or
 * removed since the last opening are reflected. Each item is created from the action itself and
 * mapped back to that action. On a click, the listener looks up the action and, if it is
 * frame-bound, gives it the parent view's Swing frame.
 */
package org.syritro.layout.dynamic.controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.layout.dynamic.Activator;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleException;

public class StaticLayoutMenu extends JPopupMenu implements ActionListener {

	/**
	 * Item-to-action lookup for actionPerformed; cleared and refilled on each show().
	 */
	public Map<JMenuItem, StaticLayoutAction> menuItemMap = new HashMap<JMenuItem, StaticLayoutAction>();

	public DynamicLayoutControllerView view;
	public static final String SIMPLE_LAYOUT_GROUP = "SIMPLE_LAYOUT_GROUP";

	public StaticLayoutMenu(DynamicLayoutControllerView view) {
		super("Static Layouts");
		this.view = view;
	}

	// rebuilds the menu from the currently registered static layout actions
	@Override
	public void show(Component invoker, int x, int y) {
		removeAll();
		menuItemMap.clear();

		AllBundledServiceList<WorkspaceAction> layoutActions = new AllBundledServiceList<WorkspaceAction>(
				Activator.getBundleContext(), WorkspaceAction.class);
		for (Iterator<BundledService<WorkspaceAction>> iterator = layoutActions
				.iterator(); iterator.hasNext();) {
			BundledService<WorkspaceAction> bundledWorkspaceAction = iterator
					.next();

			WorkspaceAction workspaceAction;
			// A service that fails to load prints its BundleException and is skipped; the
			// remaining services are still listed.
			try {
				workspaceAction = bundledWorkspaceAction
						.getServiceFromBundle();
				// Only StaticLayoutAction implementations are listed; other workspace actions are
				// left out.
				if (StaticLayoutAction.class.isAssignableFrom(workspaceAction.getClass())) {
					// The item is built from the action, so the action also handles the click;
					// this menu registers as a second listener.
					JMenuItem menuItem = add(workspaceAction);
					menuItem.addActionListener(this);
					menuItemMap.put(menuItem, (StaticLayoutAction) workspaceAction);
				}
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
		super.show(invoker, x, y);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because this listener is only added to items built in show().
		JMenuItem source = (JMenuItem) e.getSource();
		StaticLayoutAction action = menuItemMap.get(source);

		if (action instanceof SwingFrameBoundObject) {
			((SwingFrameBoundObject) action).setSwingFrame(this.view.getSwingFrame());
		}
	}
}
