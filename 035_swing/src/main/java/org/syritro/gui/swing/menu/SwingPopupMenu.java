package org.syritro.gui.swing.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.osgi.BundledService;

/**
 * Popup menu laid out in menu groups: each group's items sit together, followed by one separator,
 * with groups in the order they were first used. Component indices are derived from the group
 * sizes, so every child must come through the add methods here.
 */
public class SwingPopupMenu
	extends JPopupMenu
	implements ViewAwareComponent, GraphViewAwareComponent, SwingFrameBoundObject, Observer
{
	/**
	 * Workspace frame this object belongs to.
	 */
	protected SwingFrame workspaceFrame;

	protected View view;


	/**
	 * Menu items of each menu group.
	 */
	protected Map<String, Set<JMenuItem>> menuGroups;

	/**
	 * Order in which groups were first added. A null group is allowed as a key.
	 */
	protected List<String> menuGroupOrder;

	protected List<BundledService<?>> permittedBundledServices;

	/**
	 * The menu system that built this popup menu.
	 */
	protected SwingMenuSystem menuSystem;


	/**
	 * @param menuSystem The menu system that builds this popup menu.
	 */
	public SwingPopupMenu(SwingMenuSystem menuSystem)
	{
		this.menuSystem = menuSystem;
		this.menuGroups = new HashMap<String, Set<JMenuItem>>();
		this.menuGroupOrder = new ArrayList<String>();

		// add new/load menu
		this.add(new NewMenu(), "NEW_GROUP");

		// add undo/redo menu
		this.add(new EditMenu(), "NEW_GROUP");

		// add select menu
		this.add(new SelectMenu(), "NEW_GROUP");
	}

	@Override
	public JMenuItem add(JMenuItem jMenuItem)
	{
		// Items added without a group go into the null group.
		return this.add(jMenuItem, null);
	}

	@Override
	public JMenuItem add(Action action)
	{
		return this.add(action, null);
	}

	/**
	 * Returns the index just past the last item of menuGroup, where its next item is inserted. For
	 * example, with NEW_GROUP holding 2 items and group G holding 1, finding G gives 2 + 1
	 * separator + 1 = 4, which lies before G's own separator. An unknown group trips the
	 * assertion; with assertions off it returns 0.
	 */
	public int findLastIndex(String menuGroup)
	{
		int lastIndex = 0;
		for(int i = 0; i < this.menuGroupOrder.size(); i++)
		{
			String group = this.menuGroupOrder.get(i);

			// The group must already be in menuGroups; add registers it before calling this.
			lastIndex += this.menuGroups.get(group).size();

			// this is correct location with the correct menu group
			if(group == null)
			{
				if(menuGroup == null)
					return lastIndex;
			}
			else if(group.equals(menuGroup))
				return lastIndex;

			// before we exceed the index, bump up a notch for the separator
			if(i != this.menuGroupOrder.size() - 1)
				lastIndex++;
		}

		assert(false) : menuGroup;
		return 0;
	}

	/**
	 * Allow a menu group to be specified for the action.
	 * Menu groups cannot be nested.
	 * @param action Workspace action to add to a menu.
	 * @param menuGroup Menu group unique identification string.
	 * @return The inserted menu item object.
	 */
	public JMenuItem add(Action action, String menuGroup)
	{
		assert(action != null);

		// don't allow items to cycle into the popup menu unless they're indirect elements of the menu
		for(Component menuComponent : this.getComponents())
			if(menuComponent instanceof JMenuItem)
				assert(((JMenuItem)menuComponent).getAction() != action) :
					action.getValue(Action.NAME) + " " + menuComponent.toString();

		Set<JMenuItem> menuItems = null;
		int index = -1;

		// this group has not been created yet
		if(!this.menuGroups.containsKey(menuGroup))
		{
			// create a new group
			menuItems = new HashSet<JMenuItem>();
			// A new group is registered with zero items, so its index is where its separator goes.
			// The first item is then inserted at that same index, ending up before the separator.
			this.menuGroups.put(menuGroup, menuItems);
			this.menuGroupOrder.add(menuGroup);

			// find the index in the menu where this group should go
			index = this.findLastIndex(menuGroup);
			super.add(new JPopupMenu.Separator(), index);
		}
		// this group has already been created
		else
		{
			menuItems = this.menuGroups.get(menuGroup);
			index = this.findLastIndex(menuGroup);

			// this is not the first element so don't bother adding the separator
		}

		// Each action gets its own new JMenuItem. The assertion above rejects an action already
		// shown directly in this menu.
		JMenuItem output = new JMenuItem(action);
		super.insert(output, index);
		menuItems.add(output);

		return output;
	}

	/**
	 * Allow a menu group to be specified for the menu item.
	 * Menu groups cannot be nested.
	 * @param jMenuItem Menu item to add to a menu.
	 * @param menuGroup Menu group unique identification string.
	 * @return The inserted menu item object.
	 */
	public JMenuItem add(JMenuItem jMenuItem, String menuGroup)
	{
		assert(jMenuItem != null);

		// don't allow items to cycle into the popup menu unless they're indirect elements of the menu
		for(Component menuComponent : this.getComponents())
			assert(menuComponent != jMenuItem) : jMenuItem.getText() + " " + menuComponent.toString();


		Set<JMenuItem> menuItems = null;
		int index = -1;

		// this group has not been created yet
		if(!this.menuGroups.containsKey(menuGroup))
		{
			// create a new group
			menuItems = new HashSet<JMenuItem>();
			this.menuGroups.put(menuGroup, menuItems);
			this.menuGroupOrder.add(menuGroup);

			// find the index in the menu where this group should go
			index = this.findLastIndex(menuGroup);
			super.add(new JPopupMenu.Separator(), index);
		}
		// this group has already been created
		else
		{
			menuItems = this.menuGroups.get(menuGroup);
			index = this.findLastIndex(menuGroup);

			// this is not the first element so don't bother adding the separator
		}

		super.insert(jMenuItem, index);
		menuItems.add(jMenuItem);

		return jMenuItem;
	}

	/**
	 * Ignored, because an extra separator would shift the indices computed by findLastIndex.
	 */
	@Override
	public void addSeparator()
	{
		// don't allow
	}

	@Override
	public void setCurrentView(View view)
	{
		this.view = view;

		// Only direct children are visited here.
		for(int i = 0; i < this.getComponentCount(); i++)
		{
			Component component = this.getComponent(i);

			// pass the view to menu items
			if(component instanceof ViewAwareComponent)
			{
				ViewAwareComponent viewAwareComponent = (ViewAwareComponent)component;
				viewAwareComponent.setCurrentView(view);
			}

			if(component instanceof JMenuItem)
			{
				SwingMenu.setCurrentView((JMenuItem)component, view);
			}
		}
	}

	@Override
	public void setSwingFrame(SwingFrame workspaceFrame)
	{
		this.workspaceFrame = workspaceFrame;

		for(int i = 0; i < this.getComponentCount(); i++)
		{
			Component component = this.getComponent(i);

			if(component instanceof SwingFrameBoundObject)
			{
				SwingFrameBoundObject workspaceFrameBoundObject = (SwingFrameBoundObject)component;
				workspaceFrameBoundObject.setSwingFrame(workspaceFrame);
			}

			if(component instanceof JMenuItem)
			{
				SwingMenu.setSwingFrame((JMenuItem)component, workspaceFrame);
			}
		}


	}

	@Override
	public void setCurrentGraphView(GraphView view)
	{
		for(int i = 0; i < this.getComponentCount(); i++)
		{
			Component component = this.getComponent(i);

			if(component instanceof GraphViewAwareComponent)
			{
				GraphViewAwareComponent graphViewAwareComponent = (GraphViewAwareComponent)component;
				graphViewAwareComponent.setCurrentGraphView(view);
			}

			if(component instanceof JMenuItem)
			{
				SwingMenu.setCurrentGraphView((JMenuItem)component, view);
			}
		}
	}

	@Override
	public void update(Observable observable, Object obj)
	{
	}

	@Override
	public SwingFrame getSwingFrame()
	{
		return this.workspaceFrame;
	}
}
