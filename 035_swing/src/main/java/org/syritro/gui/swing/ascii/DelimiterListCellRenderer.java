package org.syritro.gui.swing.ascii;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A cell renderer for the Delimiter choices that shows only the long name, e.g. "Tab" or "Comma".
 */
public class DelimiterListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof AsciiChar) {
			output.setText(((AsciiChar) value).longName);
		}
		return output;
	}
}
