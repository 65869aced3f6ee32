package org.syritro.gui.swing.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.ButtonTabComponent;
import org.syritro.gui.swing.view.GraphSelector;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Contextual menu shown for view tabs.
 */
public class TabPopupMenu
	extends JPopupMenu
	implements ActionListener, GraphSelector
{
	NewGraphViewMenu newViewMenu = new NewGraphViewMenu();

	private GraphView view;

	List<WorkspaceGraph> selectedGraphs;

	/**
	 * Creates the tab popup menu.
	 * @param workspaceFrame The frame the menu belongs to.
	 */
	public TabPopupMenu(SwingFrame workspaceFrame)
	{
		// The new-view menu asks this menu for the selected graphs, so it sees the graph of the
		// tab last shown.
		this.newViewMenu.setGraphSelector(this);
		this.newViewMenu.setSwingFrame(workspaceFrame);
		this.add(this.newViewMenu);
	}

	/**
	 * Shows the menu for a tab; if the tab holds a graph view,
	 * its workspace graph becomes the selection.
	 */
	@Override
	public void show(Component component, int x, int y)
	{
		// Only tabs may show this menu. If the tab's view is not a GraphView, the view is
		// cleared and the selection is empty.
		assert(component instanceof ButtonTabComponent);

		if(((ButtonTabComponent)component).getView() instanceof GraphView)
		{
			this.view = (GraphView)((ButtonTabComponent)component).getView();

			this.selectedGraphs = new ArrayList<WorkspaceGraph>();
			this.selectedGraphs.add(this.view.getWorkspaceGraph());
		}
		else
		{
			this.view = null;
			this.selectedGraphs = new ArrayList<WorkspaceGraph>();
		}

		 super.show(component, x, y);
	}

	@Override
	public void actionPerformed(ActionEvent value)
	{

	}

	@Override
	public List<WorkspaceGraph> getSelectedGraphs()
	{
		// Null until a tab has been shown.
		return this.selectedGraphs;
	}
}
