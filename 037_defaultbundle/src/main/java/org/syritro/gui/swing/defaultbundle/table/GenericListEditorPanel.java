package org.syritro.gui.swing.defaultbundle.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Panel for editing lists of objects.
 * 
 */
public class GenericListEditorPanel<K> extends JPanel implements ActionListener {

	/** Buttons for adding, removing and rearranging items. */
	JButton addButton = new JButton("+");
	JButton removeButton = new JButton("-");
	JButton upButton = new JButton("^");
	JButton downButton = new JButton("v");

	/** List. */
	List<K> list;

	/** Class of objects in the list. */
	Class<K> itemClass;

	/** Table of list elements. */
	JTable table;

	/** Table model. */
	GenericListTableModel<K> tableModel;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            name for list objects
	 * @param list
	 *            the list
	 * @param itemClass
	 *            class of the objects in the list
	 * @param canEdit
	 *            true if the list is editable
	 * @param tableCellRenderer
	 *            renderer for the list elements
	 * @param tableCellEditor
	 *            editor for the list elements
	 */
	public GenericListEditorPanel(String name, List<K> list, Class<K> itemClass,
			boolean canEdit, TableCellRenderer tableCellRenderer,
			TableCellEditor tableCellEditor) {
		
		super();
		this.setLayout(new BorderLayout());

		this.list = list;
		this.itemClass = itemClass;

		this.tableModel = new GenericListTableModel<K>(name, list, itemClass,
				canEdit);

		// Table

		this.table = new JTable();
		this.table.setModel(this.tableModel);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setShowVerticalLines(false);
		this.table.setGridColor(Color.LIGHT_GRAY);

		// The renderer and editor are registered under the item class. This matches
		// GenericListTableModel.getColumnClass, so they apply to its single column.
		if (tableCellRenderer != null) {
			this.table.setDefaultRenderer(itemClass, tableCellRenderer);
		}

		if (tableCellEditor != null) {
			this.table.setDefaultEditor(itemClass, tableCellEditor);
		}

		this.add(new JScrollPane(this.table), BorderLayout.CENTER);

		// Read-only lists get no buttons, so items can only be added or removed when canEdit is
		// true.
		if (canEdit) {
			// Buttons

			JPanel buttonPanel = new JPanel();

			this.addButton.addActionListener(this);
			buttonPanel.add(this.addButton);

			this.removeButton.addActionListener(this);
			buttonPanel.add(this.removeButton);

			this.upButton.addActionListener(this);
			buttonPanel.add(this.upButton);

			this.downButton.addActionListener(this);
			buttonPanel.add(this.downButton);

			this.add(buttonPanel, BorderLayout.SOUTH);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == this.addButton) {
			try {
				// With no selected row the new item is appended. Otherwise it is inserted at the
				// selected row, shifting that row down. The item is made from a String, as the
				// boxed numbers and Boolean have no no-argument constructor: "" for a String, 0 for
				// a number, false for a Boolean. If creation fails, the stack trace is printed and
				// the list is unchanged.
				K item = this.itemClass.getConstructor(String.class).newInstance(
						this.itemClass == String.class ? "" : "0");
				if (this.table.getSelectedRow() == -1) {
					this.list.add(item);
				} else {
					this.list.add(this.table.getSelectedRow(), item);
				}
			} catch (ReflectiveOperationException e1) {
				e1.printStackTrace();
			}
		} else if (e.getSource() == this.removeButton) {

			if (this.table.getSelectedRow() != -1) {
				// getSelectedRow returns an int, so this is List.remove by index, not by object.
				this.list.remove(this.table.getSelectedRow());
			}

		} else if (e.getSource() == this.upButton) {
			// TODO Swap up
		} else if (e.getSource() == this.downButton) {
			// TODO Swap down
		}

		// This runs after every button, including failed adds, and refreshes the table from the
		// shared list.
		this.tableModel.update();
	}
}
