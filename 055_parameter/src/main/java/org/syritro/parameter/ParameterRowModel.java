package org.syritro.parameter;

import org.netbeans.swing.outline.RowModel;

/**
 * The one "Value" column of the parameter browser. Its cells hold the row's Item itself; the
 * renderers and editors of ItemValueRenderer/ItemValueEditor read and set the value.
 */
public class ParameterRowModel implements RowModel {

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueFor(Object node, int column) {
		return node;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Item.class;
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return node instanceof Item;
	}

	/**
	 * ItemValueEditor has already stored the edited value in the item.
	 */
	@Override
	public void setValueFor(Object node, int column, Object value) {
	}

	@Override
	public String getColumnName(int column) {
		return "Value";
	}
}
