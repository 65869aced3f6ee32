/*
 * Gives the tail and head columns of a JTable a right-click menu. It pastes into the clicked cell
 * either the system clipboard text or the IDs of the objects selected in the current graph view,
 * joined by spaces. mousePressed records the row and column of the right click and shows the menu;
 * actionPerformed then writes to that stored cell, so it depends on that press having come first.
 */
package org.syritro.analysis.flow;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.osgi.Activator;
import org.syritro.workspace.GUIFramework;
import org.osgi.framework.ServiceReference;

/**
 * Adds a paste popup menu to the tail and head columns of the table.
 */
public class VariableSelectorTableAdapter extends MouseAdapter implements ActionListener {

	private JPopupMenu popup;

	private static final String PASTE = "Paste";
	private static final String PASTE_GRAPH_VIEW_SELECTION = "Paste graph view selection";

	private JTable table;
	/**
	 * Cell of the last right click; actionPerformed reads it.
	 */
	private int row, col;

	VariableSelectorTableAdapter(JTable table) {
		this.table = table;
	
		table.addMouseListener(this);
		
		popup = new JPopupMenu();
		
		JMenuItem menuItem;
		menuItem = new JMenuItem(PASTE);
		menuItem.addActionListener(this);
		popup.add(menuItem);
	
		menuItem = new JMenuItem(PASTE_GRAPH_VIEW_SELECTION);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		
	}
	@Override
	public void mousePressed(MouseEvent e) {
		// Only BUTTON3 opens the menu, and only over columns 3 and 4; a right click elsewhere
		// still updates row and col but shows nothing.
		if (e.getButton() == MouseEvent.BUTTON3) {
			col = table.columnAtPoint(e.getPoint());
			row = table.rowAtPoint(e.getPoint());
			if ( col == 3 || col == 4 )
				popup.show(e.getComponent(), e.getX(), e.getY());
		} else {
			super.mousePressed(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object item = null;

		if (arg0.getActionCommand().equals( PASTE )) {
			try {
				// If the clipboard read fails, the error is printed and item stays null, so the
				// cell is set to null.
				item = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			} catch (HeadlessException e) {
				e.printStackTrace();
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if( arg0.getActionCommand().equals( PASTE_GRAPH_VIEW_SELECTION )){
			String strVal = "";

			// The GUI framework service is fetched from the OSGi bundle context and cast to
			// SwingFramework to reach the current graph view.
			ServiceReference<GUIFramework> guiFrameworkRef = (ServiceReference<GUIFramework>)
				Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
			GUIFramework guiFramework = Activator.getBundleContext().getService( guiFrameworkRef );
			GraphView graphView = ((SwingFramework)guiFramework).getCurrentSwingFrame().getCurrentGraphViewComponent();
			
			if( graphView instanceof ObjectsSelectorView ) {
				ObservableObjects oo = ((ObjectsSelectorView)graphView).getSelectedObjects();
				
				// IDs are joined in iterator order with single spaces: objects 12, 40 and 7 give
				// "12 40 7". With no selection, or a view that is not an ObjectsSelectorView, the
				// cell gets an empty string.
				if( oo.size() > 0 ) {
					Iterator<Long> iter = oo.iterator();
					strVal = iter.next().toString();
					
					while( iter.hasNext() )
						strVal += " " + iter.next().toString();
				}
			}
			item = strVal;
		}
		
		// The value goes to the row and column stored by the last right click.
		table.setValueAt(item, row, col);
	}

}
