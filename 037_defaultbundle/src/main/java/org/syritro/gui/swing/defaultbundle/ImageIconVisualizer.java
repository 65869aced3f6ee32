/*
 * Shows an ImageIcon in a JLabel on a new JPanel. Callers must check supportsObject first, because
 * getPanel casts without checking.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.gui.swing.JavaObjectVisualizer;

public class ImageIconVisualizer implements JavaObjectVisualizer {
	public JPanel getPanel(Object obj) {
		ImageIcon icon = (ImageIcon) obj;
		JPanel panel = new JPanel();
		panel.add(new JLabel(icon));
		return panel;
	}

	public boolean supportsObject(Object obj) {
		return obj instanceof ImageIcon;
	}

}
