/*
 * Builds a "From" submenu whose entries are rebuilt each time it is opened. The menu listener
 * clears the menu and then, for every id returned by the workspace graph hierarchy's findSubsets,
 * adds a FromIDMenu built from that graph and id.
 */
package org.syritro.analysis.swing;

import java.util.Random;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.workspace.WorkspaceGraph;

class FromMenu extends JMenu
{
	private static final long	serialVersionUID	= -5598666696155776413L;
	
	public static Random random = new Random();
	
	FromMenu(final WorkspaceGraph graph)
	{
		super("From");
		addMenuListener(new MenuListener()
		{
			@Override
			public void menuSelected(final MenuEvent e)
			{
				((JMenu) e.getSource()).removeAll();
				// The menu is cleared first so that opening it again does not stack a second copy
				// of every entry.
				for (long oid : graph.getGraphHierarchy().findSubsets())
				{
					addChild(graph, oid);
				}
			}
			
			@Override
			public void menuDeselected(final MenuEvent e)
			{
			}
			
			@Override
			public void menuCanceled(final MenuEvent e)
			{
			}
		});
	}
	
	void addChild(WorkspaceGraph graph, long oid)
	{
		add(new FromIDMenu(graph, oid));
		repaint();
	}
}
