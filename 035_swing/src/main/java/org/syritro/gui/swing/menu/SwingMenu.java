package org.syritro.gui.swing.menu;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

/**
 * A JMenu whose items are kept in named groups. The visible children are rebuilt from those
 * groups, with a separator between each pair of groups.
 */
public class SwingMenu extends JMenu implements PopupMenuListener {
	
	/**
	 * The order of this list is the display order: a group is appended when its key is first used.
	 */
	protected List<SwingMenuGroup> menuGroups;
	
	protected class SwingMenuGroup {
		protected final String menuName;
		protected List<JMenuItem> menuItems;
		
		protected SwingMenuGroup(String menuName) {
			this.menuName = menuName;
			this.menuItems = new LinkedList<JMenuItem>();
		}
	}
	
	public SwingMenu(String name) {
		super(name);
		this.getPopupMenu().addPopupMenuListener(this);
		menuGroups = new LinkedList<SwingMenuGroup>();
	}
	
	@Override
	public JMenuItem add(JMenuItem jMenuItem) {
		// Plain adds go into the group with the null key, so they still pass through the grouping
		// and rebuild.
		return add(jMenuItem, null);
	}

	@Override 
	public JMenuItem add(Action action) {
		return add(action, null);
	}
	
	/**
	 * Gets the SwingMenuGroup associated with the specified key. If the MenuGroup 
	 * was not created before, a new MenuGroup will be created and returned.
	 * @param key The key associated with the MenuGroup to return.
	 * @return The existing or newly created MenuGroup for the key.
	 */
	private SwingMenuGroup getMenuGroup(String key) {
		SwingMenuGroup output = null;
		for (SwingMenuGroup menuGroup : menuGroups) {
			// A null key matches only the group whose name is null. A key that matches no group
			// creates a new group at the end.
			if (key == null && menuGroup.menuName == null) {
				output = menuGroup;
				break;
			}
			if (key != null && menuGroup.menuName != null && key.equals(menuGroup.menuName)) {
				output = menuGroup;
				break;
			}
		}
		if (output == null) {
			output = new SwingMenuGroup(key);
			menuGroups.add(output);
		}
		return output;
	}
	
	public JMenuItem add(Action action, String menuGroupKey) {
		assert action != null;
		
		JMenuItem jMenuItem = new JMenuItem(action);
		return add(jMenuItem, menuGroupKey);
	}

	public JMenuItem add(JMenuItem jMenuItem, String menuGroupKey) {
		assert jMenuItem != null;
		
		// You cannot add duplicate menu items. Swing hates them.
		for (Component menuComponent : this.getMenuComponents()) {
			assert menuComponent != jMenuItem : jMenuItem.getText() + " " + menuComponent.toString();
		}
				
		SwingMenuGroup swingMenuGroup = getMenuGroup(menuGroupKey);
		// Every add rebuilds the whole menu from the groups.
		swingMenuGroup.menuItems.add(jMenuItem);
		
		update();
		
		return jMenuItem;
	}
	
	/**
	 * To update the menu, removeAll() is called and the menu
	 * items are added from each menu group.
	 */
	private void update() {
		// super.removeAll is used deliberately. This class's removeAll would also discard
		// menuGroups, leaving nothing to rebuild.
		super.removeAll();
		assert getMenuComponentCount() == 0; // virtually removeAll() 

		for(int i=0; i<menuGroups.size(); i++) {
			for (JMenuItem jMenuItem : menuGroups.get(i).menuItems) {
				super.add(jMenuItem);
			}
			
			// add separator
			if (i < menuGroups.size()-1) {
				// A JSeparator goes through JMenu.add(Component), which this class does not
				// override, so the separator lands directly in the menu and is never stored in a
				// group.
				this.add(new JSeparator());
			}
		}
	}
	
	@Override
	public void removeAll() {
		super.removeAll();
		// Clears the groups as well, so a later update cannot bring back the removed items.
		menuGroups = new LinkedList<SwingMenuGroup>();
	}
	
	/**
	 * Disabled method. Call add(JMenuItem, String), defining a MenuGroup instead.
	 */
	public void addSeparator() {
		// dummy function
	}
	
	/**
	 * Recursive function to pass in the GraphView to
	 * all instances of GraphAwareView's that maybe in this
	 * menu.
	 *      
	 * @param menuItem The menu item to start from.
	 * @param view The GraphView to pass in.
	 */
	protected static void setCurrentGraphView(JMenuItem menuItem, GraphView view) {
		
		// Both the item and its Action are notified, so an aware component receives the view
		// either way.
		if (menuItem instanceof GraphViewAwareComponent) {
			((GraphViewAwareComponent) menuItem).setCurrentGraphView(view);
		}

		if (menuItem.getAction() != null && menuItem.getAction() instanceof GraphViewAwareComponent) {
			((GraphViewAwareComponent) menuItem.getAction()).setCurrentGraphView(view);
		}
		
		if (menuItem instanceof JMenu) {
        	JMenu menu = (JMenu) menuItem;
        	for (int i=0; i<menu.getItemCount(); i++) {
        		// JMenu.getItem returns null for children that are not JMenuItems, such as
        		// separators, so those children are skipped.
        		if (menu.getItem(i) != null) {
        			setCurrentGraphView(menu.getItem(i), view);
        		}
        	}
		}
	}
	   
	/**
	 * Recursive function to pass in the SwingFrame to
	 * all instance of SwingFrameBoundObject's that maybe in this
	 * menu.
	 *      
	 * @param menuItem The menu item to start from.
	 * @param swingFrame The SwingFrame to pass in.
	 */
	protected static void setSwingFrame(JMenuItem menuItem, SwingFrame swingFrame) {
		
		if (menuItem instanceof SwingFrameBoundObject) {
			((SwingFrameBoundObject) menuItem).setSwingFrame(swingFrame);
		}

		if (menuItem.getAction() != null && menuItem.getAction() instanceof SwingFrameBoundObject) {
			((SwingFrameBoundObject) menuItem.getAction()).setSwingFrame(swingFrame);
		}
		
		if (menuItem instanceof JMenu) {
        	JMenu menu = (JMenu) menuItem;
        	for (int i=0; i<menu.getItemCount(); i++) {
        		if (menu.getItem(i) != null) {
        			setSwingFrame(menu.getItem(i), swingFrame);
        		}
        	}
		}

	}
	   
	/**
	 * Recursive function to pass in the View to
	 * all instances of ViewAwareComponent's that maybe in this
	 * menu.
	 *      
	 * @param menuItem The menu item to start from.
	 * @param view The View to pass in.
	 */
	protected static void setCurrentView(JMenuItem menuItem, View view) {
		
		if (menuItem instanceof ViewAwareComponent) {
			((ViewAwareComponent) menuItem).setCurrentView(view);
		}

		if (menuItem.getAction() != null && menuItem.getAction() instanceof ViewAwareComponent) {
			((ViewAwareComponent) menuItem.getAction()).setCurrentView(view);
		}
		
		if (menuItem instanceof JMenu) {
        	JMenu menu = (JMenu) menuItem;
        	for (int i=0; i<menu.getItemCount(); i++) {
        		if (menu.getItem(i) != null) {
        			setCurrentView(menu.getItem(i), view);
        		}
        	}
		}

	}

	/**
	 * Disabled method, no implementation
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
	}

	/**
	 * Disabled method, no implementation
	 */
	public void popupMenuCanceled(PopupMenuEvent arg0) {
	}

	/**
	 * Only called when the menu closes.
	 * Rebuilds the menu items from the menu groups.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		// The visible items are rebuilt from the groups on every close. Any children added to or
		// removed from the menu directly, bypassing the groups, are undone.
		update();
		
	}
	
	

}
