/*
 * Builds the Static Layouts submenu anew each time it opens, from the registered WorkspaceAction
 * services that are StaticLayoutAction instances, and runs the chosen action on the workspace
 * graph of the current graph view. The view must be supplied through setCurrentGraphView before an
 * item is clicked.
 */
package org.syritro.layout.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleException;

/**
 * A menu showing the available static layout actions.
 */
public class StaticLayoutMenu extends SwingMenu implements GUIMenuItem,ActionListener,
GraphViewAwareComponent{

	/**
	 * Links each menu item to its action; rebuilt together with the items on every opening.
	 */
	public Map<JMenuItem,StaticLayoutAction> menuItemMap=new HashMap<JMenuItem,StaticLayoutAction>();

	GraphView graphView;

	public StaticLayoutMenu() 
	{
		super("Static Layouts");
	}

	public void setPopupMenuVisible(boolean b)
	{
		if(b)
		{
			//loop through all the bundled services that are workspace actions
			removeAll();
			// Cleared along with the items so reopening the menu neither duplicates entries nor
			// keeps stale services.
			menuItemMap.clear();
			AllBundledServiceList<WorkspaceAction> layoutActions=new AllBundledServiceList<WorkspaceAction>(
					Activator.getBundleContext(),WorkspaceAction.class);
			for(Iterator<BundledService<WorkspaceAction>> iterator=layoutActions.iterator();
			iterator.hasNext();)
			{
				BundledService<WorkspaceAction> bundledWorkspaceAction=iterator.next();
				WorkspaceAction workspaceAction;
				try {
					workspaceAction = bundledWorkspaceAction.getServiceFromBundle();
					// Services whose object is not a StaticLayoutAction are left out of the menu;
					// a service that fails to load is printed and skipped.
					if(StaticLayoutAction.class.isAssignableFrom(workspaceAction.getClass()))
					{
						JMenuItem menuItem=new JMenuItem(bundledWorkspaceAction.getDisplayName());
						add(menuItem);
						menuItem.addActionListener(this);
						menuItemMap.put(menuItem, (StaticLayoutAction)workspaceAction);
					}
				} catch (BundleException e) {
					e.printStackTrace();
				}
			}
		}
		super.setPopupMenuVisible(b);
	}

	public void actionPerformed(ActionEvent arg0) 
	{
		JMenuItem m=(JMenuItem)arg0.getSource();
		StaticLayoutAction a=menuItemMap.get(m);
		// The action gets the current view's workspace graph just before running, so it follows
		// whichever view was last set.
		a.setWorkspaceGraph(graphView.getWorkspaceGraph());
		a.actionPerformed(arg0);
	}

	public void setCurrentGraphView(GraphView graphView) {
		this.graphView=graphView;
	}
}
