package org.syritro.database.pathdip;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Rows of the PathDIP result dialog, most significant pathway first: a check box (column 0) telling
 * whether the pathway is added to the graph, then its source, name and p-value. pathways and
 * selected hold the rows in the same order.
 */
public class PathwayResultTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	static final String[] COLUMN_NAMES = { "Add", "Pathway Source", "Pathway Name", "p-value" };

	List<Pathway> pathways;

	List<Boolean> selected;

	public PathwayResultTableModel(Collection<Pathway> pathways) {
		this.pathways = new ArrayList<Pathway>(pathways);
		// Pathway sorts by ascending p-value.
		Collections.sort(this.pathways);
		this.selected = new ArrayList<Boolean>(Collections.nCopies(this.pathways.size(), Boolean.FALSE));
	}

	@Override
	public int getRowCount() {
		return pathways.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:
			return Boolean.class;
		case 3:
			return Double.class;
		default:
			return String.class;
		}
	}

	/**
	 * Only the check box column can be edited.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Pathway pathway = pathways.get(row);
		switch (column) {
		case 0:
			return selected.get(row);
		case 1:
			return pathway.key.source;
		case 2:
			return pathway.key.name;
		default:
			return pathway.pValue;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 0) {
			selected.set(row, (Boolean) value);
			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * Shows p-values in scientific notation, e.g. 1.234E-05.
	 */
	public static class PValueCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public PValueCellRenderer() {
			super();
			setHorizontalAlignment(RIGHT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof Double) {
				setText(String.format("%.3E", (Double) value));
			}
			return this;
		}
	}
}
