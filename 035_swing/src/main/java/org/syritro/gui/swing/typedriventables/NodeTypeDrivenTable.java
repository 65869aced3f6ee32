package org.syritro.gui.swing.typedriventables;

import com.sparsity.sparksee.gdb.Attribute;

import java.util.Collection;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;

/**
 * contains the machinery to manage a table with a NodeType column in the
 * first column and attribute columns after it.
 * 
 * 
 * 
 */
public class NodeTypeDrivenTable extends JTable implements Observer {
	private static final long serialVersionUID = 1L;
	final Set<Integer> attributeColumns;
	ObservableGraph og;
	int typeColumn;
	Object defaultNewRow[];
	String invalidTypeText;
	boolean showGlobal;
	boolean showInvalid;
	static final public String allTypesText = "All Types";
	/**
	 * special value signifying that no attribute is named by the
	 * corresponding AttributeList value.
	 */
	static final public int noAttribute = Attribute.InvalidAttribute;
	static final public String noAttributeText = "";

	/**
	 * creates a new NodeTypeDrivenTable Instance
	 * 
	 * @param og
	 *            the ObservableGraph that will be in the table.
	 * @param showGlobal
	 *            if true, add global types to the list of node types in cell
	 *            editors
	 * @param showInvalid
	 *            if true, add an invalid entry to the list of node types in
	 *            cell editors
	 */
	public NodeTypeDrivenTable(ObservableGraph og, boolean showGlobal,
			boolean showInvalid) {
		this.og = og;
		// The table registers itself so it can drop rows when attributes are dropped from the
		// graph.
		og.addObserver(this);
		attributeColumns = new HashSet<Integer>();
		typeColumn = 0;
		this.showGlobal = showGlobal;
		this.showInvalid = showInvalid;
		// Defaults to "All Types" until setInvalidTypeText is called.
		invalidTypeText = allTypesText;
		((DefaultTableModel) getModel()).addColumn("Type");
		getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Only edits made while a row is selected clear the attributes. Row inserts report
				// ALL_COLUMNS (-1), never typeColumn, so new rows keep their values.
				if (getSelectedRow() >= 0) {
					int row = e.getFirstRow();
					int column = e.getColumn();
					if (column == typeColumn) {
						TableModel model = (TableModel) e.getSource();
						if (attributeColumns.size() > 0) {
							// When the type changes, each attribute cell in that row is reset to
							// noAttribute. These writes are to attribute columns, so they do not
							// re-enter this branch.
							for (int c : attributeColumns)
								model.setValueAt(noAttribute, row, c);
						}
					}
				}
			}

		});
	}

	/**
	 * set the string that will be used to display invalid types
	 * 
	 * @param text
	 *            the invalid type text ("All Types" if not specified)
	 */
	public void setInvalidTypeText(String text) {
		invalidTypeText = text;
	}

	/**
	 * set the default row that will be added by newRow.
	 * 
	 * @param defaultNewRow
	 *            an array of objects with the new default values in the
	 *            columns.
	 */
	public void setDefaultNewRow(Object[] defaultNewRow) {
		this.defaultNewRow = defaultNewRow;
	}

	/**
	 * appends the default row at the bottom of the table.
	 */
	public void newRow() {
		((DefaultTableModel) getModel()).addRow(defaultNewRow);
	}

	/**
	 * appends a new row at the bottom of the table.
	 */
	public void newRow(Object[] row) {
		((DefaultTableModel) getModel()).addRow(row);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (column == typeColumn)
			return getTypeEditor();
		else
			return getAttributeEditor(getType(row));
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// A new renderer is built on every call, so each cell sees the current showGlobal and
		// showInvalid.
		if (column == typeColumn)
			return new TypeCellRenderer(og, invalidTypeText, true, showGlobal,
					showInvalid);
		else
			return new AttributeCellRenderer(og, noAttributeText);
	}

	/**
	 * get the object type stored in the type column of a row.
	 * 
	 * @param row
	 *            the row number of a table cell
	 * @return
	 */
	public int getType(int row) {
		// The type cell must hold a non-null Integer, or unboxing fails.
		return (Integer) getModel().getValueAt(row, typeColumn);
	}

	/**
	 * appends an attribute column to the right of the existing columns.
	 * 
	 * @return the index of the new column
	 */
	public int addAttributeColumn(String header) {
		((DefaultTableModel) getModel()).addColumn(header);
		// The index is read after the column is added. With only the Type column present, the
		// first attribute column is 1.
		attributeColumns.add(getColumnCount() - 1);
		return getColumnCount() - 1;
	}

	/**
	 * gets a TableCellEditor for the attribute column in the table
	 * 
	 * @return a TableCellEditor that will show a combo box with the correct
	 *         attributes
	 */
	public TableCellEditor getAttributeEditor(int type) {
		JComboBox<Integer> combo = new JComboBox<Integer>(
				new AttributeComboBoxModel(og, true, false));
		((AttributeComboBoxModel) combo.getModel()).addObjectType(type);
		combo.setRenderer(new AttributeListCellRenderer(og, noAttributeText));
		return new DefaultCellEditor(combo);
	}

	/**
	 * gets a TableCellEditor for the type column in the table
	 * 
	 * @return a TableCellEditor that will show a combo box with the correct
	 *         values
	 */
	public TableCellEditor getTypeEditor() {
		JComboBox<Integer> combo = new JComboBox<Integer>(new TypeComboBoxModel(og,
				showGlobal, showInvalid, true, false));
		combo.setRenderer(new TypeListCellRenderer(og, allTypesText));
		return new DefaultCellEditor(combo);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;
			if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED
					&& !attributeColumns.isEmpty()) {
				@SuppressWarnings("unchecked")
				Collection<Integer> droppedAttributes = event.getObjects()[0] instanceof Integer
						? java.util.Collections.singleton((Integer) event.getObjects()[0])
						: (Collection<Integer>) event.getObjects()[0];
				// Rows are walked from the bottom so that removing one does not shift the rows
				// still to be visited.
				for (int i = getRowCount() - 1; i >= 0; i--) {
					boolean deleteRow = false;
					for (int column : attributeColumns) {
						// A row is removed if any attribute column names a dropped attribute.
						if (droppedAttributes.contains(getValueAt(i, column)))
							deleteRow = true;
					}
					if (deleteRow) {
						removeRow(i);
					}
				}
				((DefaultTableModel) getModel()).fireTableDataChanged();
			}
		}
	}

	/**
	 * removes the row at a specified row number. A public wrapper for
	 * DefaultTableModel.removeRow that relieves us from having to cast
	 * everywhere.
	 * 
	 * @param i
	 */
	public void removeRow(int i) {
		((DefaultTableModel) getModel()).removeRow(i);
	}
}
