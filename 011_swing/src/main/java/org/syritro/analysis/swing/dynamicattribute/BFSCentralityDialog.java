/*
 * Shows a modal dialog offering five checkboxes for BFS counts and closeness centralities, each
 * beside an HTML description, above an OK/Cancel panel in a two-column GridBagLayout. The
 * constructor's setVisible call blocks until the dialog is disposed. When it returns, the caller
 * can read the checkboxes and the panel status directly.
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

public class BFSCentralityDialog extends JDialog implements ActionListener {

	/**
	 * Its status after disposal tells the factory whether OK was pressed.
	 */
	protected OkCancelPanel okCancelPanel;

	/**
	 * Package access lets the factory read the five selections; their captions are the same
	 * strings the factory uses as attribute names.
	 */
	JCheckBox bfsDirectedBox = new JCheckBox("BFS Count (Directed)");
	JCheckBox bfsUndirectedBox = new JCheckBox("BFS Count (Undirected)");
	JCheckBox closenessCentralityIncomingBox = new JCheckBox("Closeness Centrality (Incoming)");
	JCheckBox closenessCentralityOutgoingBox = new JCheckBox("Closeness Centrality (Outgoing)");
	JCheckBox closenessCentralityUndirectedBox = new JCheckBox("Closeness Centrality (Undirected)");

	public BFSCentralityDialog() {
		super((Frame) null, "BFS Centrality Generator", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if(!initialize()) return;
		pack();
		setLocationRelativeTo(Frame.getFrames()[0]);
		setVisible(true);
	}

	private boolean initialize() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// bfs count directed box and label
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		// Checkbox rows get 10 extra pixels of height; the button row resets this to 0.
		c.ipady = 10;
		c.fill = GridBagConstraints.NONE;
		add(bfsDirectedBox, c);
		JLabel bfsDirectedLabel = new JLabel("<html><p>When a directional BFS passes through an object, increment its count by one.</p></html>");
		c.gridx = 1;
		// Only the label column takes spare width, so widening the dialog widens the descriptions,
		// not the checkboxes.
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(bfsDirectedLabel, c);

		// bfs undirected box and label
		c.gridx = 0;
		// The single constraints object is reused, so each row must reset gridx, weightx and fill
		// and step gridy. A skipped reset would carry the previous row's label settings into the
		// next checkbox.
		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(bfsUndirectedBox, c);
		JLabel bfsUndirectedLabel = new JLabel("<html><p>When an undirectional BFS passes through an object, increment its count by one.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(bfsUndirectedLabel, c);

		// closeness centrality incoming box and label
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(closenessCentralityIncomingBox, c);
		JLabel closenessIncomingLabel = new JLabel("<html><p>Rank a node by the average length of incoming BFS paths.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(closenessIncomingLabel, c);

		// closeness centrality outgoing box and label
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(closenessCentralityOutgoingBox, c);
		JLabel closenessOutgoingLabel = new JLabel("<html><p>Rank a node by the average length of outgoing BFS paths.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(closenessOutgoingLabel, c);

		// closeness centrality undirected box and label
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(closenessCentralityUndirectedBox, c);
		JLabel closenessUndirectedLabel = new JLabel("<html><p>Rank a node by the average length of all incoming and outgoing BFS paths.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(closenessUndirectedLabel, c);

		// ok cancel panel
		c.gridx = 0;
		// Spanning both columns and anchored at bottom-right, the panel sits under all five rows
		// at the right edge.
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
		// Either button closes the dialog and unblocks the constructor; the choice is read later
		// from the panel's status.
		dispose();
	}
}
