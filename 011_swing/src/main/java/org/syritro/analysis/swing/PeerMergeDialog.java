/*
 * Modal confirmation dialog for PeerMerge, with a description and an OkCancelPanel. Because it is
 * modal and made visible in its constructor, the constructor returns only after the dialog closes,
 * and the caller then reads the status from okCancelPanel. Either button closes the dialog.
 */
package org.syritro.analysis.swing;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.syritro.gui.swing.panel.OkCancelPanel;

public class PeerMergeDialog extends JDialog implements ActionListener {
	
	JComboBox<PeerMerge.MergeType> typeBox = new JComboBox<PeerMerge.MergeType>(PeerMerge.MergeType.values());
	
	protected OkCancelPanel okCancelPanel;

	public PeerMergeDialog(){
		super((Frame)null, "Create Merged Objects", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// initialize returns true on its single path, so the dialog is always packed, centred and
		// shown.
		if(!initialize()) return;
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private boolean initialize() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		// This vertical padding applies to the description row. It is reset to 0 before the button
		// panel is added.
		c.ipady = 10;
	
		c.fill = GridBagConstraints.NONE;

		JLabel label = new JLabel("<html><p>Generate an edge if two nodes share interactors</p></html>");

		// The description sits in column 1 and takes the extra width, since its weightx is 1.
		c.gridx = 1; 
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(label, c);
		
		// The button panel goes on row 1, spans both columns and is anchored to the bottom-right
		// corner.
		c.gridx = 0; 
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.LAST_LINE_END;
		okCancelPanel = new OkCancelPanel("Merge Peers");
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
		Object source = e.getSource();
		
		// Both branches are empty, so any action from the panel simply closes the dialog. The
		// caller gets the outcome from okCancelPanel's status.
		if(source == okCancelPanel.okButton) {
			
		} else if(source == okCancelPanel.cancelButton) {
			
		}
		this.dispose();
	}
}
