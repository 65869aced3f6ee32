/*
 * Shows a modal dialog with three checkboxes, each beside an HTML description, above an OK/Cancel
 * panel in a two-column GridBagLayout. The dialog is modal, so the constructor's setVisible call
 * blocks until a button or the close box disposes it. A caller can therefore read the checkbox
 * states and the panel status as soon as the constructor returns.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.syritro.gui.swing.panel.OkCancelPanel;

public class APSPDialog extends JDialog implements ActionListener {

	/**
	 * Created in initialize; its status after the dialog closes tells the caller whether OK was
	 * pressed.
	 */
	protected OkCancelPanel okCancelPanel;

	/**
	 * Package access lets the factory in this package read the three selections after the dialog
	 * closes.
	 */
	JCheckBox undirectedBox = new JCheckBox("Undirected");
	JCheckBox sourceBox = new JCheckBox("Tail");
	JCheckBox targetBox = new JCheckBox("Head");

	public APSPDialog() {
		super((Frame) null, "APSP Count Generator", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if(!initialize()) return;
		pack();
		setLocationRelativeTo(Frame.getFrames()[0]);
		setVisible(true);
	}

	private boolean initialize() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// undirected box and label
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		// ipady adds 10 pixels of height to each checkbox row; it is reset to 0 for the button
		// row.
		c.ipady = 10;
		c.fill = GridBagConstraints.NONE;
		add(undirectedBox, c);
		JLabel undirectedLabel = new JLabel("<html><p>When a shortest path passes through an object, increment its count by one.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(undirectedLabel, c);

        // source box and label
        c.gridx = 0;
        // The constraints object is reused, so each row resets gridx, weightx and fill before
        // stepping gridy down.
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(sourceBox, c);
        JLabel sourceLabel = new JLabel("<html><p>When a shortest path passes through an object, increment its count by a value from 1.0 to 0.0, decreasing linearly as the path leaves the source node.</p></html>");
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(sourceLabel, c);

        // target box and label
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(targetBox, c);
        JLabel targetLabel = new JLabel("<html><p>When a shortest path passes through an object, increment its count by a value from 0.0 to 1.0, increasing linearly as the path approaches the target node.</p></html>");
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(targetLabel, c);

		// ok cancel panel
		c.gridx = 0;
		// The button panel spans both columns and is anchored at the bottom-right of its row.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.LAST_LINE_END;
		okCancelPanel = new OkCancelPanel("Add Counts");
		okCancelPanel.addActionListener(this);
		okCancelPanel.setAlignmentX(RIGHT_ALIGNMENT);
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		c.ipady = 0;
		add(okCancelPanel, c);

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okCancelPanel.okButton) {

		} else if(e.getSource() == okCancelPanel.cancelButton) {

		}
		// Every event from the panel closes the dialog, which unblocks the constructor; the
		// outcome is read later from the panel's status, not decided here.
		dispose();
	}
}
