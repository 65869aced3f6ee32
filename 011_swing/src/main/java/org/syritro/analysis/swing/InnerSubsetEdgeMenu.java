/*
 * Menu that is enabled only when a current workspace graph can be reached through the GUIFramework
 * OSGi service, and that fills itself with a single FromMenu for that graph each time it opens.
 * isEnabled looks the graph up and caches it in the graph field, and menuSelected reads that
 * field. The submenu therefore uses whichever graph the most recent isEnabled call found.
 */
package org.syritro.analysis.swing;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

public class InnerSubsetEdgeMenu extends SwingMenu implements GUIMenuItem
{
	
	private static final long serialVersionUID = 5071193335516790584L;
	
	/**
	 * Set by isEnabled and read by the menu listener when the menu opens.
	 */
	WorkspaceGraph	graph;
	
	public InnerSubsetEdgeMenu(String name)
	{
		super(name);
		addMenuListener(new MenuListener()
		{
			@Override
			public void menuSelected(final MenuEvent e)
			{
				((JMenu) e.getSource()).removeAll();
				addChild(graph);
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
	
	void addChild(WorkspaceGraph graph)
	{
		add(new FromMenu(graph));
		repaint();
	}
	
	public boolean isEnabled()
	{
		try
		{
			ServiceReference<GUIFramework> ref = org.syritro.osgi.Activator.getBundleContext().getServiceReference(GUIFramework.class);
			if (ref == null) return false;
			GUIFramework  guiFramework = (GUIFramework) org.syritro.osgi.Activator.getBundleContext().getService(ref);
			// The finally block releases the service reference even when the lookup chain throws.
			try
			{
				graph = ((SwingFramework)guiFramework).getCurrentSwingFrame().getCurrentGraphViewComponent().getWorkspaceGraph();
			}
			finally
			{
				org.syritro.osgi.Activator.getBundleContext().ungetService(ref);
			}
			if (graph == null) return false;
			else return true;
		}
		catch (NullPointerException npex)
		{
			// A null anywhere from the bundle context to the graph view component surfaces here as
			// a NullPointerException, and the menu is reported as disabled.
			return false;
		}
	}
}
