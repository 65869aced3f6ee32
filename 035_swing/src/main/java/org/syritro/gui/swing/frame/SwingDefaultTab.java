/*
 * Transparent panel holding one transparent label with a bold plus sign rendered through Swing's
 * HTML support.
 */
package org.syritro.gui.swing.frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SwingDefaultTab extends JPanel {

	public SwingDefaultTab(SwingTabbedPanel swingTabbedPanel) {
		setOpaque(false);
		JLabel label = new JLabel("<html><body><b>+</b></body></html>");
		label.setOpaque(false);
		add(label);
	}

}
