package org.syritro.gui.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class AttributeKindListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);
		// The value may be null when nothing is selected. The text is the kind's toString.
		output.setText(value == null ? "" : value.toString());
		return output;
	}

}
