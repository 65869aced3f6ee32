package org.syritro.gui.swing.ascii;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A cell renderer that shows an AsciiChar with its names and code, e.g. "HT (Horizontal Tab)[9]".
 */
public class AsciiListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof AsciiChar) {
			output.setText(value.toString());
		}
		return output;
	}
}
