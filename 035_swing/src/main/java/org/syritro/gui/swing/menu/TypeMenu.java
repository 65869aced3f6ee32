package org.syritro.gui.swing.menu;

import com.sparsity.sparksee.gdb.TypeList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.gui.swing.view.View;

/**
 * A menu listing the object types of the current view's graph. It is dynamically
 * recreated every time it is selected in order to ensure its up to date.
 */
public class TypeMenu extends JMenu implements ActionListener, GUIMenuItem,
		SwingFrameBoundObject, GraphViewAwareComponent, MenuListener {

	/**
	 * Set by setSwingFrame; nothing in this class reads it except getSwingFrame.
	 */
	SwingFrame workspaceFrame;
	/**
	 * Maps each generated menu item to its type ID. It is rebuilt on every selection, so items
	 * from an earlier graph never resolve.
	 */
	private Map<JMenuItem, Integer> itemToType = new HashMap<JMenuItem, Integer>();
	View currentView;

	/**
	 * Constructs a type menu.
	 * 
	 * @param name 	the menu name
	 */
	public TypeMenu(String name) {
		super(name);
		this.addMenuListener(this);
	}


	/**
	 * Registers an {@link java.awt.event.ActionEvent} listener of this menu.
	 * 
	 * @param listener	the listener
	 */
	public void addActionListener(ActionListener listener) {
		// Listeners receive an event whose source is this menu and whose command is the chosen
		// type ID as a decimal string.
		listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Removes an {@link java.awt.event.ActionEvent} listener of this menu.
	 * 
	 * @param listener	the listener
	 */
	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	@Override
	public void setPopupMenuVisible(boolean b) {
		super.setPopupMenuVisible(b);
	}

	/**
	 * Fired when an object type is selected in the menu. 
	 * Notifies all the listeners of this menu.
	 */
	public void actionPerformed(ActionEvent e) {
		// Only items created in menuSelected have an entry, so events from any other source are
		// ignored.
		Integer typeID = itemToType.get(e.getSource());
		if (typeID != null) {
			for (ActionListener listener : listenerList
					.getListeners(ActionListener.class)) {
				// A new event is built for each listener. For type 5 the command is "5".
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, typeID.toString()));
			}
		}
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		workspaceFrame = guiFrame;
	}

	@Override
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
	}
	
	@Override
	public void setCurrentGraphView(GraphView graphView) {
		this.currentView = graphView;
		// Only an ObjectsSelectorView exposes a workspace graph, so the menu is disabled for every
		// other view, including null.
		if (graphView instanceof ObjectsSelectorView) {
				this.setEnabled(true);
		}
		else {
			this.setEnabled(false);
		}
	}


	@Override
	public void menuSelected(MenuEvent arg0) {
		// Both the map and the items are cleared before rebuilding. If the current view is not a
		// selector view, the menu opens empty.
		itemToType.clear();
		this.removeAll();
		if (currentView instanceof ObjectsSelectorView) {
			ObjectsSelectorView objectSelectorView = (ObjectsSelectorView) currentView;
			TypeList typeIDs = objectSelectorView.getWorkspaceGraph().getObservableGraph().findTypes();
			for (int type : typeIDs) {
				// One item per type, labelled with the type name and added in the order findTypes
				// returns them.
				String typeName = objectSelectorView.getWorkspaceGraph().getObservableGraph().getType(type).getName();
				JMenuItem menuItem = new JMenuItem(typeName);
				itemToType.put(menuItem, type);
				menuItem.addActionListener(this);            
				this.add(menuItem);
			}
		}
	}
		

	@Override
	public void menuDeselected(MenuEvent arg0) {
	}


	@Override
	public void menuCanceled(MenuEvent arg0) {
	}
}
