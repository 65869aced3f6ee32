package org.syritro.gui.swing.defaultbundle.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell editor for editing lists of objects.
 * 
 */
public class GenericListCellEditor<K> extends AbstractCellEditor implements
		TableCellEditor, ActionListener, WindowListener {

	/** Button. */
	JButton button;

	/** Dialog. */
	GenericListDialog<K> dialog;

	/** Name of the Column. */
	String columnName;

	/** Class of objects in the list. */
	Class<K> itemClass;

	/** True if the list is editable. */
	private final boolean canEdit;

	/** Cell renderer for the list elements. */
	TableCellRenderer tableCellRenderer;

	/** Cell editor for the list elements. */
	TableCellEditor tableCellEditor;

	/** The list. */
	List<K> list;

	/**
	 * Constructor.
	 * 
	 * @param itemClass
	 *            class of the objects in the list
	 * @param canEdit
	 *            true if the list is editable
	 */
	public GenericListCellEditor(Class<K> itemClass, boolean canEdit) {

		// Without an element renderer or editor, the list dialog uses JTable defaults for the item
		// class.
		this(itemClass, canEdit, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param itemClass
	 *            class of the objects in the list
	 * @param canEdit
	 *            true if the list is editable
	 * @param tableCellRenderer
	 *            renderer for the list elements
	 * @param tableCellEditor
	 *            editor for the list elements
	 */
	public GenericListCellEditor(Class<K> itemClass, boolean canEdit,
			TableCellRenderer tableCellRenderer, TableCellEditor tableCellEditor) {

		this.itemClass = itemClass;
		this.tableCellRenderer = tableCellRenderer;
		this.tableCellEditor = tableCellEditor;

		this.button = new JButton();
		this.button.addActionListener(this);
		this.button.setBorderPainted(false);
		this.canEdit = canEdit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {

		// This is the same list the dialog edits in place, so changes made there are the value
		// committed.
		return this.list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing
	 * .JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row,
			int column) {

		Object object = table.getValueAt(row, column);

		// Only List values get the button editor. Any other value leaves list null and returns no
		// component.
		if (object instanceof List) {

			this.list = (List<K>) object;
			// The label is the list's toString, for example "[a, b]".
			this.button.setText(this.list.toString());

			this.columnName = table.getColumnName(column);
			return button;
		}

		this.list = null;
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == this.button) {
			// A new dialog is created on each click, and its constructor already packs and shows
			// it.
			this.dialog = new GenericListDialog<K>(columnName, list, itemClass,
					this.canEdit, tableCellRenderer, tableCellEditor);
			this.dialog.pack();
			this.dialog.setVisible(true);

			// The dialog is not modal, so showing it returns at once. The listener added
			// afterwards still receives windowClosed.
			this.dialog.addWindowListener(this);
		}
	}

	public void windowActivated(WindowEvent event) {

	}

	/**
	 * windowClosed fires after dispose, both from Done and from the close box. Stopping here
	 * commits the list.
	 */
	public void windowClosed(WindowEvent event) {

		fireEditingStopped();
	}

	public void windowClosing(WindowEvent event) {

	}

	public void windowDeactivated(WindowEvent event) {

	}

	public void windowDeiconified(WindowEvent event) {

	}

	public void windowIconified(WindowEvent event) {

	}

	public void windowOpened(WindowEvent event) {

	}
}
