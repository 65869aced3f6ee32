package org.syritro.analysis.swing;

import java.util.Random;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.workspace.WorkspaceGraph;

// Submenu containing item groups
class ToMenu extends JMenu {

	private static final long serialVersionUID = 1019596278261997760L;

	public static Random random = new Random();
	// Source group
	private long from;
	// Store the reference to the graph
	private WorkspaceGraph graph;

	/** Create new target group. Meaning: if we fix the source group,
	 * and then add a target group, all edges from any of the
	 * source nodes to any of the target nodes are counted. 
	 * @see ToIDMenu for more info
	 */
	ToMenu(WorkspaceGraph graph, long from) {
		// Items are not created here. They are filled in each time the menu opens, so they follow
		// the current hierarchy.
		super("To");
		this.from = from;
		this.graph = graph;
		addMenuListener(new MenuListener() {
			@Override
			public void menuCanceled(MenuEvent e) {
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			/** Add items with target groups. */
			@Override
			public void menuSelected(MenuEvent e) {
				// Wipe all children, if any
				((JMenu)e.getSource()).removeAll();
				// Recompute groups 
				for (long oid: graph.getGraphHierarchy().findSubsets()) {
					addChild(oid);
				}
			}
		});
	}
	
	/** Add target group item */
	void addChild(long to) {
		// Each item carries this menu's source group together with the chosen target group.
		add(new ToIDMenu(graph, from, to));
		repaint();
	}
	
}
