package org.syritro.database.uniprot;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table renderer for LineEntry cells: shows the short label (toString) as the cell text, as the
 * button of LineEntryCellEditor does, and the full entry text as the tooltip.
 */
public class LineEntryCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A null cell or a non-LineEntry cell keeps what the default renderer set.
		if (value instanceof LineEntry) {
			LineEntry lineEntry = (LineEntry) value;
			setText(lineEntry.toString());
			setToolTipText(lineEntry.getEntry());
		} else {
			setToolTipText(null);
		}
		return this;
	}
}
