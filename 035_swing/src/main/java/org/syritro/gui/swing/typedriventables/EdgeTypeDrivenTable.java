package org.syritro.gui.swing.typedriventables;

import com.sparsity.sparksee.gdb.EdgesDirection;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;

/**
 * contains the machinery to manage a table with an Edge Type column in the
 * first column, attribute columns and an optional direction column.
 * 
 *    
 */
public class EdgeTypeDrivenTable extends NodeTypeDrivenTable {
	private static final long serialVersionUID = 1L;
	int directionColumn;

	/**
	 * creates a new EdgeTypeDriven table
	 * 
	 * @param og
	 *            the ObservableGraph that will be in the table.
	 * @param showGlobal
	 *            if true, add global types to the list of edge types in cell
	 *            editors
	 * @param showInvalid
	 *            if true, add an invalid entry to the list of edge types in
	 *            cell editors
	 */
	public EdgeTypeDrivenTable(ObservableGraph og, boolean showGlobal,
			boolean showInvalid) {
		super(og, showGlobal, showInvalid);
		// -1 means no direction column exists yet.
		directionColumn = -1;
	}

	/**
	 * appends a direction column to the right of the existing columns.
	 * 
	 * @return the index of the new column
	 */
	public int addDirectionColumn() {
		// Repeated calls add nothing and return the same index.
		if (directionColumn < 0) {
			// The count before adding is the new column's index. For example, Type plus two
			// attribute columns gives 3.
			directionColumn = getColumnCount();
			((DefaultTableModel) getModel()).addColumn("Direction");
		}
		return directionColumn;
	}

	/**
	 * gets a TableCellEditor for the direction column in the table
	 * 
	 * @return a TableCellEditor that will show an EdgesDirection combo box
	 */
	public TableCellEditor getDirectionEditor() {
		return new DefaultCellEditor(new JComboBox<EdgesDirection>(
				EdgesDirection.values()));
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Column indexes here are view indexes, compared against indexes recorded when the columns
		// were added.
		if (column == directionColumn)
			return new DefaultTableCellRenderer();
		else if (column == typeColumn)
			return new TypeCellRenderer(og, invalidTypeText, false, showGlobal,
					showInvalid);
		else
			return new AttributeCellRenderer(og, noAttributeText);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (column == directionColumn)
			return getDirectionEditor();
		else if (column == typeColumn)
			return getTypeEditor();
		else
			return getAttributeEditor(getType(row));
	}

	@Override
	public TableCellEditor getTypeEditor() {
		// The last two flags are swapped relative to NodeTypeDrivenTable.getTypeEditor.
		JComboBox<Integer> combo = new JComboBox<Integer>(new TypeComboBoxModel(og, showGlobal,
				showInvalid, false, true));
		combo.setRenderer(new TypeListCellRenderer(og, allTypesText));
		return new DefaultCellEditor(combo);
	}

}
