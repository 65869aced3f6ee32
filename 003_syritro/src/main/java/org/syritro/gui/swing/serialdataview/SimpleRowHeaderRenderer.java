/*
 * Draws each list entry as a centred label with the look and feel's table header border, colours
 * and font, so a JList can serve as the row header of a table; the one opaque label is reused for
 * every cell.
 */
package org.syritro.gui.swing.serialdataview;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * 
 * A row header cell of the serial data table: the row's key, drawn like a table header
 * 
 */
class SimpleRowHeaderRenderer extends JLabel implements ListCellRenderer<Object> {

	private static final long serialVersionUID = 1L;

	SimpleRowHeaderRenderer() {
		this.setOpaque(true);
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		this.setHorizontalAlignment(CENTER);
		this.setForeground(UIManager.getColor("TableHeader.foreground"));
		this.setBackground(UIManager.getColor("TableHeader.background"));
		this.setFont(UIManager.getFont("TableHeader.font"));
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
	    boolean isSelected, boolean cellHasFocus) {
		// A null key shows as an empty header rather than the text "null".
		this.setText(value == null ? "" : value.toString());
		return this;
	}
}
