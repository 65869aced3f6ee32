/*
 * Shows a modal dialog where the user picks a subset from a table and any of three traversal
 * directions, then stores the chosen subset oids in results. Because the dialog is modal,
 * setVisible(true) in the constructor blocks until actionPerformed disposes it. A caller can
 * therefore read results, the check boxes and okCancelPanel as soon as the constructor returns.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.table.SelectTableModel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class UnweightedAPSPDialog extends JDialog implements ActionListener {

	/**
	 * Set from the table on OK and set to null on Cancel; it stays null if the window is closed
	 * any other way.
	 */
	protected Set<Long> results;
	protected OkCancelPanel okCancelPanel;
	private SelectTableModel tableModel;

	/**
	 * Package-visible so the factory can read them after the dialog closes. The boxes are
	 * independent, so any number may be checked.
	 */
	JCheckBox anyBox = new JCheckBox("Any");
	JCheckBox ingoingBox = new JCheckBox("Ingoing");
	JCheckBox outgoingBox = new JCheckBox("Outgoing");

	public UnweightedAPSPDialog(WorkspaceGraph graph) {
		super((Frame) null, "Unweighted APSP Count Generator", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		if(!initialize(graph)) 
		{
			return;
		}
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private boolean initialize(WorkspaceGraph graph) 
	{
		setLayout(new GridBagLayout());
		// One constraints object is reused for every add, so a field changed for one cell carries
		// into the next unless reset. That is why weightx, fill and gridx are set again on each
		// row.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 1;
		tableModel = new SelectTableModel(graph, new AllSubsetList(graph, null));
		tableModel.setSingleSelectionOnly(true);
		JTable subsetTable = new JTable(tableModel);
		add(new JScrollPane(subsetTable), c);

		c.gridy++;
		c.weighty = 0;
		c.weightx = 0;
		c.ipady = 10;
		c.fill = GridBagConstraints.NONE;
		add(anyBox, c);

		JLabel anyLabel = new JLabel("<html><p>Traverse the graph using in and outgoing edges.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(anyLabel, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(ingoingBox, c);

		JLabel ingoingLabel = new JLabel("<html><p>Traverse the graph using incoming edges.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(ingoingLabel, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		add(outgoingBox, c);

		JLabel outgoingLabel = new JLabel("<html><p>Traverse the graph unsing outgoing edges.</p></html>");
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		add(outgoingLabel, c);

		c.gridx = 0;
		// The button row spans both columns at the lower right. ipady goes back to 0 so it does
		// not get the extra height of the check box rows.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.LAST_LINE_END;
		okCancelPanel = new OkCancelPanel("Add Counts");
		okCancelPanel.addActionListener(this);
		okCancelPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		c.ipady = 0;
		add(okCancelPanel, c);

		return true;
	}

	public void actionPerformed(ActionEvent e) {
		// Either button stores the outcome and then closes the dialog, which releases the blocked
		// constructor.
		if(e.getSource() == okCancelPanel.okButton) 
		{	
			results = tableModel.getSelectedObjects();
		} 
		else if(e.getSource() == okCancelPanel.cancelButton) 
		{
			results = null;
		}		
		dispose();
	}
	
}
