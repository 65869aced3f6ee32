package org.syritro.gui.swing.defaultbundle.table;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for lists of any element type: the elements joined by commas, the tooltip
 * lists them all with the entry count.
 */
public class GenericListCellRenderer extends JLabel implements TableCellRenderer {

	/**
	 * Constructor.
	 * 
	 */
	public GenericListCellRenderer() {
		setOpaque(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {

		if (isSelected) {
			super.setBackground(table.getSelectionBackground());
			super.setForeground(table.getSelectionForeground());
		} else {
			super.setBackground(table.getBackground());
			super.setForeground(table.getForeground());
		}
		setFont(table.getFont());

		if (value instanceof List) {
			List<?> list = (List<?>) value;
			StringBuilder text = new StringBuilder();
			for (Object element : list) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(element);
			}
			setText(text.toString());
			setToolTipText("[" + text + "] Entries=" + list.size());
		} else {
			setText(value == null ? "" : value.toString());
			setToolTipText(null);
		}
		return this;
	}
}
