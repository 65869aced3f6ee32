/*
 * A JTable whose default cell editors and renderers come from OSGi services. Each registered
 * TableCellEditor or TableCellRenderer is installed as the default for the class held in its
 * COLUMN_CLASS service property. The constructor builds both service lists from
 * Activator.bundleContext, installs whatever is present, and then observes each list. When a list
 * notifies it, update re-runs the install step that belongs to that list.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.syritro.gui.swing.defaultbundle.Activator;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

/**
 * This table displays the values contained within a MapDBTableModel. The
 * set of cell editors and renderers is specified via OSGi. 
 */
public class MapDBTable extends JTable implements Observer {

	// cell rendering

	static public String COLUMN_CLASS           = "COLUMN_CLASS";

	/**
	 * Service lists for editors and renderers; this table observes both, so a change reported by
	 * either one triggers reinstalling from that list.
	 */
	AllBundledServiceList<TableCellEditor> tableCellEditors     = null;
	AllBundledServiceList<TableCellRenderer> tableCellRenderers = null;

	public MapDBTable() {
		this.tableCellEditors     = new AllBundledServiceList<TableCellEditor>(Activator.bundleContext, TableCellEditor.class);
		// Installs before adding the observer, so services already present are applied once
		// without waiting for a change notification.
		this.setCellEditors();

		tableCellEditors.addObserver(this);

		this.tableCellRenderers   = new AllBundledServiceList<TableCellRenderer>(Activator.bundleContext, TableCellRenderer.class);
		this.setCellRenderers();

		tableCellRenderers.addObserver(this);
	}

	protected void setCellEditors() {
		for (Iterator iterator = tableCellEditors.iterator(); iterator.hasNext();) {
			BundledService<TableCellEditor> cellEditor = (BundledService<TableCellEditor>) iterator.next();
			// The COLUMN_CLASS property must hold a Class object, or the cast fails; the value
			// becomes the key JTable uses to choose this editor.
			Class<?> columnClass = (Class<?>) cellEditor.getServiceReferenceFromBundle().getProperty(COLUMN_CLASS);

			try {
				this.setDefaultEditor(columnClass, cellEditor.getServiceFromBundle());
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}

	}

	protected void setCellRenderers() {
		for (Iterator iterator = tableCellRenderers.iterator(); iterator.hasNext();) {
			BundledService<TableCellRenderer> cellRenderer = (BundledService<TableCellRenderer>) iterator.next();
			Class<?> columnClass = (Class<?>) cellRenderer.getServiceReferenceFromBundle().getProperty(COLUMN_CLASS);

			try {
				this.setDefaultRenderer(columnClass, cellRenderer.getServiceFromBundle());
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// An identity comparison picks the list that changed; any other Observable triggers
		// nothing.
		if (tableCellEditors == o)
			this.setCellEditors();

		if (tableCellRenderers == o)
			this.setCellRenderers();
	}
}
