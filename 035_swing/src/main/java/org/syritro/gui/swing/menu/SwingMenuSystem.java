package org.syritro.gui.swing.menu;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.frame.GUIFrameworkEvent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.syritro.osgi.BundledServiceListEvent;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

/**
 * Places bundled GUIMenuItem and WorkspaceAction services into the frame menu bar or the popup
 * menu, using the service properties MENU_PATH, MENU_GROUP, FRAME_ELEMENT and POPUP_ELEMENT.
 * Frame, view and graph view changes are forwarded to both menus and to the actions.
 */
public class SwingMenuSystem
	implements Observer, ViewAwareComponent, GraphViewAwareComponent
{
	/**
	 * Main menu bar for the workspace frame.
	 */
	final public SwingMenuBar frameMenuBar;

	/**
	 * Popup menu for Graph Views.
	 */
	final public SwingPopupMenu popupMenu;

	/**
	 * All bundled menu items in the GUI framework.
	 */
	private AllBundledServiceList<GUIMenuItem> bundledMenuItems;

	/**
	 * All bundled Workspace Actions in the GUI framework.
	 */
	private AllBundledServiceList<WorkspaceAction> bundledWorkspaceActions;

	/**
	 * Services whose MENU_PATH did not lead to an existing menu when they arrived. These are
	 * retried each time a SwingMenu service is placed.
	 */
	private List<BundledService<?>> unresolvedMenuItems = new LinkedList<BundledService<?>>();

	private SwingFrame swingFrame;


	/**
	 * Creates the menu bar and popup menu components
	 * and starts tracking available bundled GUIMenuItem's and WorkspaceActions.
	 * @param swingFramework
	 */
	public SwingMenuSystem(SwingFramework swingFramework)
	{
		this.frameMenuBar = new SwingMenuBar();
		this.popupMenu = new SwingPopupMenu(this);

		// pre-register the available GUIMenuItem's
		// start watching for other GUIMenuItem's
		this.bundledMenuItems = new AllBundledServiceList<GUIMenuItem>(Activator.bundleContext, GUIMenuItem.class);
		// Menu items go first so that the menus they provide exist before actions look up their
		// paths; anything still unmatched waits in unresolvedMenuItems. Services arriving after
		// this point reach update through the observer.
		for(Iterator<BundledService<GUIMenuItem>> iterator = this.bundledMenuItems.iterator(); iterator.hasNext();)
		{
			BundledService<GUIMenuItem> bundledService = iterator.next();
			this.registerBundledService(bundledService, true);
		}
		this.bundledMenuItems.addObserver(this);

		// pre-register the available WorkspaceAction's
		// start watching for other WorkspaceAction's
		this.bundledWorkspaceActions = new AllBundledServiceList<WorkspaceAction>(Activator.bundleContext, WorkspaceAction.class);
		for(Iterator<BundledService<WorkspaceAction>> iterator = this.bundledWorkspaceActions.iterator(); iterator.hasNext();)
		{
			BundledService<WorkspaceAction> bundledService = iterator.next();
			this.registerBundledService(bundledService, false);
		}
		this.bundledWorkspaceActions.addObserver(this);
	}

	@Override
	public void setCurrentView(View view)
	{
		// pass the view to any bundled workspace actions
		for(Iterator<BundledService<WorkspaceAction>> iterator = this.bundledWorkspaceActions.iterator(); iterator.hasNext();)
		{
			BundledService<WorkspaceAction> bundledService = iterator.next();
			try
			{
				// A service that cannot be fetched from its bundle is skipped, and the rest still
				// get the view.
				WorkspaceAction action = bundledService.getServiceFromBundle();
				if(action instanceof ViewAwareComponent)
					((ViewAwareComponent)action).setCurrentView(view);
			}
			catch (BundleException e)
			{
				e.printStackTrace();
			}
		}

		this.popupMenu.setCurrentView(view);
		this.frameMenuBar.setCurrentView(view);
	}

	@Override
	public void setCurrentGraphView(GraphView graphView)
	{
		// pass workspace graph to any bundled workspace actions
		for(Iterator<BundledService<WorkspaceAction>> iterator = this.bundledWorkspaceActions.iterator(); iterator.hasNext();)
		{
			BundledService<WorkspaceAction> bundledService = iterator.next();
			try
			{
				WorkspaceAction action = bundledService.getServiceFromBundle();
				// A null graph view clears each action's workspace graph.
				if(graphView != null)
					action.setWorkspaceGraph( graphView.getWorkspaceGraph() );
				else
					action.setWorkspaceGraph(null);
				if(action instanceof GraphViewAwareComponent)
					((GraphViewAwareComponent)action).setCurrentGraphView(graphView);
			}
			catch (BundleException e)
			{
				e.printStackTrace();
			}
		}

		this.popupMenu.setCurrentGraphView(graphView);
		this.frameMenuBar.setCurrentGraphView(graphView);
	}

	/**
	 * This method takes a reference to a bundled WorkspaceAction and puts it
	 * into the appropriate GUIMenu. It assumes those details have already been
	 * determined and that the bundled WorkspaceAction is prepared.
	 * @param bundledService Reference to a bundled WorkspaceAction.
	 * @param menu The GUIMenu to put the bundled WorkspaceAction in.
	 * @throws BundleException
	 */
	private void registerWorkspaceAction(BundledService<WorkspaceAction> bundledService, SwingMenu menu) throws BundleException
	{
		// MENU_GROUP may be absent, in which case null is passed as the group.
		String menuGroup = (String)bundledService.getServiceReferenceFromBundle().getProperty("MENU_GROUP");
		menu.add(bundledService.getServiceFromBundle(), menuGroup);
	}

	/**
	 * This method takes a reference to a bundled GUIMenuItem and puts it
	 * into the appropriate GUIMenu. It assumes those details have already been
	 * determined and that the bundled GUIMenuItem is prepared.
	 * @param bundledMenuItem Reference to a bundled GUIMenuItem.
	 * @param menu The GUIMenu to put the bundled GUIMenuItem in.
	 * @throws BundleException
	 */
	private void registerGUIMenuItem(BundledService<GUIMenuItem> bundledMenuItem, SwingMenu menu) throws BundleException
	{
		String menuGroup = (String)bundledMenuItem.getServiceReferenceFromBundle().getProperty("MENU_GROUP");
		menu.add((JMenuItem)bundledMenuItem.getServiceFromBundle(), menuGroup);
	}

	/**
	 * Set the swing frame for the menu bar and popup menu.
	 * @param swingFrame Swing frame that the menus will use.
	 */
	public void setSwingFrame(SwingFrame swingFrame)
	{
		this.frameMenuBar.setSwingFrame(swingFrame);
		this.popupMenu.setSwingFrame(swingFrame);
	}

	/**
	 * Finds the menu in a popup menu object.
	 * @param menuPath String path of the menu to look for.
	 * @param popupMenu Popup menu object to look at.
	 * @return
	 */
	public SwingMenu findMenu(String[] menuPath, JPopupMenu popupMenu)
	{
		// menuPath[0] must exist; callers only call this with a non-empty path. Returns null when
		// no top-level menu's text matches.
		for(int i = 0; i < popupMenu.getComponentCount(); i++)
			if(popupMenu.getComponent(i) instanceof JMenu)
			{
				JMenu menu = (JMenu)popupMenu.getComponent(i);
				if(menuPath[0].equals(menu.getText()))
				{
					assert(menu instanceof SwingMenu);

					return findMenu(menuPath, (SwingMenu)menu, 1);
				}
			}

		return null;
	}

	/**
	 * Finds the menu in a menu bar object.
	 * @param menuPath String path of the menu to look for.
	 * @param menuBar Menu bar object to look at.
	 * @return
	 */
	public SwingMenu findMenu(String[] menuPath, JMenuBar menuBar)
	{
		for(int i = 0; i < menuBar.getMenuCount(); i++)
		{
			JMenu menu = menuBar.getMenu(i);
			// Every menu in the bar is expected to be a SwingMenu.
			assert(menu instanceof SwingMenu) : menu.getText();
			if(menuPath[0].equals(menu.getText()))
				return findMenu(menuPath, (SwingMenu)menu, 1);
		}

		return null;
	}

	/**
	 * Traverse the menuPath argument to get to the appropriate menu to the add the bundledGUIMenuItem.
	 * @param menuPath Path components of the menu.
	 * @param currentMenu Current menu the menuPath has traversed too.
	 * @param index Index of the array that corresponds to currentMenu.
	 * @return The GUIMenu in the swing menu object tree.
	 */
	public SwingMenu findMenu(String[] menuPath, SwingMenu currentMenu, int index)
	{
		// Walks one path component per call, starting at index 1 under the top-level menu. For
		// example, path {"File", "Export"} looks for "Export" among the File menu's items and
		// returns that submenu. When the path is used up, the current menu is the result.
		if(index >= menuPath.length)
			return currentMenu;

		assert(menuPath[index] != null);
		assert(currentMenu != null);

		// look through menu items to find menu path component
		for(int i = 0; i < currentMenu.getItemCount(); i++)
		{
			JMenuItem menuItem = currentMenu.getItem(i);
			if(menuItem != null && menuPath[index].equals(menuItem.getText()))
			{
				if(menuItem instanceof JMenu)
				{
					assert(menuItem instanceof SwingMenu);

					return findMenu(menuPath, (SwingMenu)currentMenu.getItem(i), index + 1);
				}
				else
				{
					// error the menu path is not valid
					// a menu item cannot be part of the menuPath
					return null;
				}
			}
		}

		// A missing last component may be the item's own text, as in {"Analysis", "Cliques", label},
		// so the item goes into the menu reached; a missing earlier one is a submenu not there yet
		return index == menuPath.length - 1 ? currentMenu : null;
	}

	/**
	 * Find the GUIMenu to add the the GUIMenuItem from a ServiceReference.
	 * @param serviceReference ServiceReference for the GUIMenuItem.
	 * @return The actual GUIMenu component in the swing tree.
	 */
	private SwingMenu getPopupMenu(ServiceReference<?> serviceReference)
	{
		// find path from the service reference to this GUIMenu
		SwingMenu menu = null;
		// MENU_PATH is read as a String array. An empty array gives null, as it names no menu.
		String[] path = (String[])serviceReference.getProperty("MENU_PATH");
		if(path.length > 0)
			menu = this.findMenu(path, this.popupMenu);

		return menu;
	}

	/**
	 * Find the GUIMenu to add the the GUIMenuItem from a ServiceReference.
	 * @param serviceReference ServiceReference for the GUIMenuItem.
	 * @return The actual GUIMenu component in the swing tree.
	 */
	private SwingMenu getFrameMenu(ServiceReference<?> serviceReference)
	{
		// find path from the service reference to this GUIMenu
		SwingMenu menu = null;
		String[] path = (String[])serviceReference.getProperty("MENU_PATH");
		if(path.length > 0)
			menu = this.findMenu(path, this.frameMenuBar);

		return menu;
	}

	public void checkUnresolvedItems() throws BundleException
	{
		// Resolved items are collected here and removed afterwards, since removing from the list
		// while iterating it would throw ConcurrentModificationException.
		List<BundledService<?>> toRemove = new LinkedList<BundledService<?>>();

		// Menus before actions: an action can wait here for a submenu that waits here as well.
		List<BundledService<?>> ordered = new LinkedList<BundledService<?>>();
		for(BundledService<?> bundledService : this.unresolvedMenuItems)
			if(bundledService.getServiceFromBundle() instanceof GUIMenuItem)
				ordered.add(bundledService);
		for(BundledService<?> bundledService : this.unresolvedMenuItems)
			if(!ordered.contains(bundledService))
				ordered.add(bundledService);

		// for each GUIMenuItem or GUIMenu that that we previously could not put in, try again
		for(BundledService<?> bundledService : ordered)
		{
			// The lookup is done in the frame menu bar for frame elements, else in the popup menu.
			ServiceReference<?> reference = bundledService.getServiceReferenceFromBundle();
			Boolean isFrameElement = (Boolean)reference.getProperty("FRAME_ELEMENT");
			SwingMenu targetMenu = (isFrameElement != null && isFrameElement) ? this.getFrameMenu(reference) : this.getPopupMenu(reference);

			// it is possible to register at least one unresolved item to a GUIMenu
			if(targetMenu != null)
			{
				Object service = bundledService.getServiceFromBundle();
				if(service instanceof GUIMenuItem)
					this.registerGUIMenuItem((BundledService<GUIMenuItem>)bundledService, targetMenu);
				else if(service instanceof WorkspaceAction)
					this.registerWorkspaceAction((BundledService<WorkspaceAction>)bundledService, targetMenu);

				// The item leaves the list once its menu is found, even if its service is neither
				// kind and was not added.
				toRemove.add(bundledService);
			}
		}

		this.unresolvedMenuItems.removeAll(toRemove);
	}

	/**
	 * guiMenuItem tells which list the service came from, and so which register method to use.
	 * FRAME_ELEMENT takes precedence over POPUP_ELEMENT; a service with neither set is neither
	 * placed nor queued. A BundleException is printed and the service dropped.
	 */
	private void registerBundledService(BundledService<?> bundledService, boolean guiMenuItem)
	{
		try
		{
			ServiceReference<?> reference = bundledService.getServiceReferenceFromBundle();
			String[] path = (String[])reference.getProperty("MENU_PATH");
			Boolean isFrameElement = (Boolean)reference.getProperty("FRAME_ELEMENT");
			Boolean isPopupElement = (Boolean)reference.getProperty("POPUP_ELEMENT");
			String menuGroup = (String) reference.getProperty("MENU_GROUP");

			boolean resolved = false;

			// if it is a frame element
			if(isFrameElement != null && isFrameElement)
			{
				// An empty path marks a new top-level menu. Adding it through SwingMenuBar.add
				// sorts it into place.
				if(path.length == 0)
				{
					// has no menu path so assume it is a new menu
					assert(bundledService.getServiceFromBundle() instanceof SwingMenu) : bundledService + " is not a GUIMenu instance";
					this.frameMenuBar.add((JMenu)bundledService.getServiceFromBundle());
					resolved = true;
				}
				else
				{
					SwingMenu menu = this.getFrameMenu(reference);

					// the menu in this bundle is not ready yet
					if(menu == null)
						this.unresolvedMenuItems.add(bundledService);
					else
					{
						if(guiMenuItem)
							this.registerGUIMenuItem((BundledService<GUIMenuItem>)bundledService, menu);
						else
							this.registerWorkspaceAction((BundledService<WorkspaceAction>)bundledService, menu);
						resolved = true;
					}
				}
			}
			// it is a popup element
			else if(isPopupElement != null && isPopupElement)
			{
				// this is a simple menu item
				if(path.length == 0)
				{
					// An empty popup path means the item goes straight into the popup, in its
					// MENU_GROUP.
					JMenuItem newMenuItem = (JMenuItem)bundledService.getServiceFromBundle();
					this.popupMenu.add(newMenuItem, menuGroup);
					resolved = true;
				}
				else
				{
					SwingMenu menu = this.getPopupMenu(reference);

					// the menu in this bundle is not ready yet
					if(menu == null)
						this.unresolvedMenuItems.add(bundledService);
					else
					{
						if(guiMenuItem)
							this.registerGUIMenuItem((BundledService<GUIMenuItem>)bundledService, menu);
						else
							this.registerWorkspaceAction((BundledService<WorkspaceAction>)bundledService, menu);
						resolved = true;
					}
				}
			}

			// try again to find the GUIMenu's that will appreciate some GUIMenuItem goodness.
			if(resolved && bundledService.getServiceFromBundle() instanceof SwingMenu)
				this.checkUnresolvedItems();
		}
		catch (BundleException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object o)
	{
		// a change in state has occured to GUIFramework
		if(o instanceof GUIFrameworkEvent)
		{
			GUIFrameworkEvent guiFrameworkEvent = (GUIFrameworkEvent)o;

			// Framework events come from the SwingFrame, so each one rebinds both menus to it
			// before the view is forwarded.
			assert(observable instanceof SwingFrame);
			this.swingFrame = (SwingFrame)observable;
			this.frameMenuBar.setSwingFrame(this.swingFrame);
			this.popupMenu.setSwingFrame(this.swingFrame);

			if(guiFrameworkEvent.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED)
			{
				// The event's first object is the new graph view, or null when none is current.
				assert(guiFrameworkEvent.getObjects()[0] == null || guiFrameworkEvent.getObjects()[0] instanceof GraphView) : guiFrameworkEvent.getObjects()[0];
				this.setCurrentGraphView((GraphView)guiFrameworkEvent.getObjects()[0]);
			}
			else if(guiFrameworkEvent.getType() == GUIFrameworkEvent.Type.VIEW_CHANGED)
			{
				assert(guiFrameworkEvent.getObjects()[0] == null || guiFrameworkEvent.getObjects()[0] instanceof View) : guiFrameworkEvent.getObjects()[0];
				this.setCurrentView( (View)guiFrameworkEvent.getObjects()[0] );
			}
			else if(guiFrameworkEvent.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_REMOVED)
			{

			}
		}

		// gui service items from other bundles are changing
		else if(observable == this.bundledMenuItems || observable == this.bundledWorkspaceActions)
		{
			// Services come on the starting bundles' threads while the frame is shown; the menus
			// are changed on the Swing thread only.
			if(!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(() -> update(observable, o));
				return;
			}
			assert(o instanceof BundledServiceListEvent);
			BundledServiceListEvent bundledServiceListEvent = (BundledServiceListEvent)o;
			// Only ADD events register anything.
			if(bundledServiceListEvent.type == BundledServiceListEvent.Type.ADD)
			{
				if(observable == this.bundledMenuItems)
				{
					this.registerBundledService(bundledServiceListEvent.bundledService, true);
				}
				else if(observable == this.bundledWorkspaceActions)
				{
					this.registerBundledService(bundledServiceListEvent.bundledService, false);
				}
			}
		}

		// Runs after every notification so that menu bar changes become visible.
		this.frameMenuBar.validate();
		this.frameMenuBar.repaint();
	}
}
