/*
 * Menu labelled with a node ID that, each time it opens, clears its children and adds one fresh
 * ToMenu for the same graph and ID, so the child menu is built only on opening.
 */
package org.syritro.analysis.swing;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.workspace.WorkspaceGraph;

class FromIDMenu extends JMenu {
	private static final long serialVersionUID = 8651718129527489081L;
	private long from;
	private WorkspaceGraph graph;

	FromIDMenu(final WorkspaceGraph graph, long from) {
		super(Long.toString(from));
		this.from = from;
		this.graph = graph;
		this.addMenuListener(new MenuListener() {

			@Override
			public void menuCanceled(MenuEvent e) {

			}

			@Override
			public void menuDeselected(MenuEvent e) {

			}

			@Override
			public void menuSelected(MenuEvent e) {
				((JMenu) e.getSource()).removeAll();
				addChild();
			}
		});
	}

	void addChild() {
		add(new ToMenu(graph, from));
		repaint();
	}

}
