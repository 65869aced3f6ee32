package org.syritro.gui.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.syritro.osgi.BundledService;

/**
 * A cell renderer that shows each bundled service by its display name, or by its service name
 * when the service has no DISPLAY_NAME property.
 */
public class BundledServiceListCellRenderer<K> extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof BundledService) {
			BundledService<?> service = (BundledService<?>) value;
			String name = service.getDisplayName();
			output.setText(name != null ? name : service.getServiceName());
		}
		return output;
	}
}
