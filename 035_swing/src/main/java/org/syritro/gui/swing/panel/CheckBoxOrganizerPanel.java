/*
 * Lays out a check box and a text label on one row with an optional component below the label, and
 * enables or disables that component to follow the check box.
 */
package org.syritro.gui.swing.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Custom component with a text and a checkbox on the first line and any JComponent
 * on the lines below.
 */
public class CheckBoxOrganizerPanel extends JPanel implements ActionListener {

	public JCheckBox checkBox;
	public JComponent component;
	
	public CheckBoxOrganizerPanel(String text, JComponent component) {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		// The box starts selected, so the component starts enabled.
		checkBox = new JCheckBox("", true);
		checkBox.addActionListener(this);
		this.add(checkBox, c);
		c.weightx = 1;
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		this.add(new JLabel(text), c);
		c.gridx = 1;
		c.gridy = 1;
		// The component sits under the label in column 1 and, with both weights set to 1, takes
		// all the spare space.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		this.component = component;
		if (component != null) {
			component.setEnabled(checkBox.isSelected());
			this.add(component, c);
		}
	}
	

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// A null component leaves the panel with only its first row, and toggling the box then
		// does nothing.
		if (component != null)
			component.setEnabled(checkBox.isSelected());
	}
}
