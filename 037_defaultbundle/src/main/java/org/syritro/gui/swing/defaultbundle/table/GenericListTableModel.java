package org.syritro.gui.swing.defaultbundle.table;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model for list objects.
 * 
 */
public class GenericListTableModel<K> extends   AbstractTableModel implements TableModel {

	/** List. */
	List<K> list;

	/** Name for list objects. */
	String name;

	/** Class of objects in the list. */
	Class<K> itemClass;

	/** True if the list is editable. */
	private boolean canEdit;

	/**
	 * Constructor.
	 * 
	 * @param name name for list objects
	 * @param list the list
	 * @param itemClass class of the objects in the list
	 * @param canEdit true if the list is editable
	 */
	public GenericListTableModel(String name, List<K> list,
			Class<K> itemClass, boolean canEdit) {

		this.name = name;
		// The model keeps the caller's list itself, so setValueAt and the panel's buttons change
		// that list directly.
		this.list = list;
		this.itemClass = itemClass;
		this.canEdit = canEdit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int column) {

		// Every cell reports the item class, which is how JTable picks the renderer and editor
		// registered for it.
		return this.itemClass;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		
		 return this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
	
		return this.list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableModel#getValueAt(int,
	 * int)
	 */
	public Object getValueAt(int row, int column) {
	
		return this.list.get(row);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
	
		return this.canEdit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
	 * int)
	 */
	public void setValueAt(Object value, int row, int col) {
	
		// The cast is unchecked, so the value must already be a K, such as one returned by an
		// editor for the item class.
		this.list.set(row, (K) value);
	
		this.fireTableCellUpdated(row, col);
	}

	/**
	 * Updates the table model.
	 * 
	 */
	public void update() {
		
		// A full data change is fired, since adding or removing items changes the row count.
		this.fireTableDataChanged();
	}
}
