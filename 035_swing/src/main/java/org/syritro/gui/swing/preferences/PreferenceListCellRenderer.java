/*
 * Renders each preference editor as one label showing its name, with selected rows in the primary
 * light colour and white text.
 */
package org.syritro.gui.swing.preferences;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.syritro.gui.swing.SwingGUIConstants;
import org.osgi.framework.Constants;

/**
 * List Renderer for the preference editor list
 * 
 */
public class PreferenceListCellRenderer extends JLabel implements ListCellRenderer<PreferenceEditor> {
	/**
	 * Creates a new instance
	 */
	public PreferenceListCellRenderer() {
		// A JLabel paints no background unless it is opaque, so the selection colours would not
		// show.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends PreferenceEditor> list, PreferenceEditor value,
			int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.getName());
		// Reads the Bundle-Name header of the owning bundle, so setBundle must already have been
		// called on the editor.
		setToolTipText((String) value.getBundle().getHeaders().get(Constants.BUNDLE_NAME));
		setBackground(isSelected ? SwingGUIConstants.primaryLight : Color.white);
		setForeground(isSelected ? Color.white : Color.black);
		return this;
	}
}
