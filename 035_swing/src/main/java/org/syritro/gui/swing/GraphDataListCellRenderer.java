/*
 * Draws OSGi service references in a list as their DISPLAY_NAME property. One label instance is
 * reconfigured and returned for every cell.
 */
package org.syritro.gui.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.osgi.framework.ServiceReference;

public class GraphDataListCellRenderer extends JLabel implements
		ListCellRenderer<ServiceReference<?>> {

	public GraphDataListCellRenderer() {
		// The label must be opaque, otherwise the selection background set below would not be
		// painted.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(
			JList<? extends ServiceReference<?>> list,
			ServiceReference<?> value, int index, boolean isSelected,
			boolean cellHasFocus) {

		// The property is cast to String. An absent property shows as "<NO NAME>".
		String displayName = (String) value
				.getProperty("DISPLAY_NAME");
		if (displayName == null) {
			displayName = "<NO NAME>";
		}
		setText(displayName);

		setBackground(isSelected ? SwingGUIConstants.primaryLight : Color.white);
		setForeground(isSelected ? Color.white : Color.black);

		return this;
	}
}
