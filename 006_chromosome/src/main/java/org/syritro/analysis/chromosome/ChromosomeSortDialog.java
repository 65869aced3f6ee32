/*
 * Modal dialog that wraps a ChromosomeSortPanel and an OK/Cancel panel. The constructor builds and
 * shows it, and it returns only once the dialog is disposed. On OK, actionPerformed flattens the
 * first two strings of each selected key into args. Cancel or closing the window leaves args null,
 * and the caller reads it after construction.
 */
package org.syritro.analysis.chromosome;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

/**
 * ChromosomeSort Dialog takes user input for the chromosome sort.
 * 
 * @see ObjectSort
 */
public class ChromosomeSortDialog extends JDialog implements ActionListener {
	ObjectSort chromosomeSort;
	OkCancelPanel okCancelPanel;
	ChromosomeSortPanel sortPanel;

	/**
	 * Stays null unless OK is pressed, which is how callers tell OK from cancel.
	 */
	String[] args = null;

	public ChromosomeSortDialog(WorkspaceGraph graph) {
		this.setTitle("Sort");
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

		// Sort Panel
		sortPanel = new ChromosomeSortPanel(graph);
		this.add(sortPanel);

		// Button Panel
		okCancelPanel = new OkCancelPanel("OK");
		okCancelPanel.addActionListener(this);

		this.add(okCancelPanel);

		// Set Dialog Display Values
		this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setSize(100, 100);
		this.pack();
		this.setLocationRelativeTo(Frame.getFrames()[0]);
		// Because the dialog is modal, this call blocks until dispose, so the constructor returns
		// only after the user's choice.
		this.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okCancelPanel.okButton) {
			// Extract Values from Panel
			String[] chromosome = ((OIDMapKey) sortPanel.chromosomeSourceBox.getSelectedItem()).getStringArray();
			String[] start = ((OIDMapKey) sortPanel.startSourceBox.getSelectedItem()).getStringArray();
			String[] end = ((OIDMapKey) sortPanel.endSourceBox.getSelectedItem()).getStringArray();

			// Set Extracted Key Values
			args = new String[] { chromosome[0], chromosome[1], start[0], start[1], end[0], end[1] };
		} else if (event.getSource() == okCancelPanel.cancelButton) {}
		// Disposing on either button ends the modal wait inside the constructor.
		this.dispose();
	}
}
