/*
 * Static helpers stack components in one column of a GridBagLayout; one constraints object from
 * getConstraints is passed to each add call and then to end, with add moving down the rows and end
 * pushing the content to the top.
 */
package org.syritro.gui.swing.panel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Helpers for laying out components in a single column
 * aligned to the top of a panel.
 * 
 */

public class TopJustifiedPanel extends JPanel {
	public static void startPanel(JPanel panel) {
	    panel.setAlignmentY(TOP_ALIGNMENT);
	    panel.setLayout(new GridBagLayout());
	}
	
	public static GridBagConstraints getConstraints() {
		GridBagConstraints c= new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		return c;
	}
	
	public static void add(JPanel panel, Component component, GridBagConstraints c) {
		// Each call uses two rows: starting from row 0, the component goes in row 1 and its
		// 8-pixel strut in row 2.
		c.gridy = c.gridy + 1;
		panel.add(component, c);
		
		c.gridy = c.gridy + 1;
	    panel.add(Box.createVerticalStrut(8), c);
	}

	public static void end(JPanel panel, GridBagConstraints c) {
	    c.fill = GridBagConstraints.VERTICAL;
	    // With weighty 1 the glue takes all the extra height, so the components above stay at the
	    // top.
	    c.weighty = 1;
	    panel.add(Box.createVerticalGlue(), c);
	}
}
