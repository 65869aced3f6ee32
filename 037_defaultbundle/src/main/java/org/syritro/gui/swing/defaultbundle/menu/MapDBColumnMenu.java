/*
 * Builds a "Columns" menu with one check item per map entry of a MapDBTableModel, and ticking or
 * unticking an item sets that entry's visibility in the model. init fills the menu from the
 * model's entries and reruns on every table-model, change or observer event, so the checks follow
 * the model's current state. Display All and Hide All walk the current check items and push one
 * visibility setting per item. Lists of more than 20 entries switch the popup to a multi-column
 * grid.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.syritro.gui.swing.defaultbundle.table.MapDBTableModel;
import org.syritro.mapdb.OIDMapEntry;

public class MapDBColumnMenu extends JMenu implements ActionListener, Observer, ChangeListener, TableModelListener {

	/**
	 * Read in init and written in actionPerformed; the constructor registers this menu as its
	 * table-model listener.
	 */
	MapDBTableModel dexBerkeleyTableModel;
	
	JMenuItem displayAllMenuItem = new JMenuItem("Display All");
	JMenuItem hideAllMenuItem = new JMenuItem("Hide All");

	/**
	 * Holds exactly the per-entry items now in the menu, so actionPerformed can tell them apart
	 * from the two bulk items by membership; init clears and refills it.
	 */
	Set<JMenuItem> attributeItems = new HashSet<JMenuItem>();

	
	/**
	 * Captured in the field initializer, before the constructor runs init, so this is the popup's
	 * own layout and can be restored when the list shrinks to 20 or fewer entries.
	 */
	public final LayoutManager defaultLayout = getPopupMenu().getLayout();

	public MapDBColumnMenu(MapDBTableModel dexBerkeleyTableModel) {
		super("Columns");
		
		this.dexBerkeleyTableModel = dexBerkeleyTableModel;
		this.dexBerkeleyTableModel.addTableModelListener(this);
		
		displayAllMenuItem.addActionListener(this);
		hideAllMenuItem.addActionListener(this);
		
		init();
	}
		
	public void init() {
		// Starting from an empty menu keeps items from piling up when init reruns on each event.
		removeAll();
		attributeItems.clear();
		
		List<OIDMapEntry> attributes = new ArrayList<OIDMapEntry>();
        attributes.addAll(dexBerkeleyTableModel.getAllMapEntries());
		
		// Example: 45 entries give 45 / 20 = 2 grid columns and 21 entries give 1; rows are left
		// at 0 so the grid adds as many rows as needed.
		if(attributes.size() > 20) {
			int columns = attributes.size() / 20;
			getPopupMenu().setLayout(new GridLayout(0, columns));
			
			// Each bulk item is followed by columns - 1 transparent panels that fill out its grid
			// row, so Display All and Hide All each sit alone on a row and the entries start on a
			// fresh row.
			add(displayAllMenuItem);
			for(int i = 1; i < columns; i++) {
				JPanel panel = new JPanel();
				panel.setOpaque(false);
				add(panel);
			}
			add(hideAllMenuItem);
			for(int i = 1; i < columns; i++) {
				JPanel panel = new JPanel();
				panel.setOpaque(false);
				add(panel);
			}
		} else {
			getPopupMenu().setLayout(defaultLayout);
			add(displayAllMenuItem);
			add(hideAllMenuItem);
			addSeparator();
		}
		// Each item starts checked when the model already shows that entry; a failure building one
		// item is printed and only that entry is skipped.
		for(OIDMapEntry attribute : attributes) {
			try {
                OIDMapMenuItem columnItem = 
                	new OIDMapMenuItem(attribute.getName(), attribute, dexBerkeleyTableModel.isVisible(attribute));
                
                add(columnItem);
                
                attributeItems.add(columnItem);
                
                columnItem.addActionListener(this);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
       	// Lays out the popup again because its contents and possibly its layout manager have just
       	// changed.
       	getPopupMenu().doLayout();
		
        validate();
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(attributeItems.contains(e.getSource())) {
	        OIDMapMenuItem attributeMenuItem = (OIDMapMenuItem) e.getSource();
	        dexBerkeleyTableModel.setVisible(attributeMenuItem.oidMap, attributeMenuItem.isSelected());
		} else if(e.getSource() == displayAllMenuItem) {
			// Iterates a copy, so if setVisible leads to a model event that reruns init and clears
			// the set, the loop is not disturbed.
			List<JMenuItem> attributeItems = new ArrayList<JMenuItem>(this.attributeItems);
			
			for(JMenuItem menuItem : attributeItems) {
				menuItem.setSelected(true);
				OIDMapMenuItem attributeMenuItem = (OIDMapMenuItem) menuItem;
		        dexBerkeleyTableModel.setVisible(attributeMenuItem.oidMap, attributeMenuItem.isSelected());
			}
		} else if(e.getSource() == hideAllMenuItem) {
			List<JMenuItem> attributeItems = new ArrayList<JMenuItem>(this.attributeItems);
			
			for(JMenuItem menuItem : attributeItems) {
				menuItem.setSelected(false);
				OIDMapMenuItem attributeMenuItem = (OIDMapMenuItem) menuItem;
		        dexBerkeleyTableModel.setVisible(attributeMenuItem.oidMap, attributeMenuItem.isSelected());
			}
		}
	}

	/**
	 * All three event hooks simply rebuild the menu from the model.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		init();
	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		init();
	}

	@Override
	public void tableChanged(TableModelEvent arg0) {
		init();
	}

}
