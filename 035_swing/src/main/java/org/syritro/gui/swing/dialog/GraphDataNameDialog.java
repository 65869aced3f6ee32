/*
 * Asks the user for a name that is not already a key in the data collection, pre-filling the
 * suggested name or a valid variant of it. A DialogTextValidator listens to the text field and
 * notifies this dialog on every edit, and update then enables OK only while the name passes the
 * verifier. The dialog is modal, so the constructor returns only after it closes, and callers then
 * read the public name field: the typed text after OK, null after Cancel or a window close.
 */
package org.syritro.gui.swing.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.graph.data.DataCollection;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

@SuppressWarnings("serial")
public class GraphDataNameDialog extends JDialog implements ActionListener, Observer {

	DataCollection dataCollection;
	
	OkCancelPanel okCancelPanel = new OkCancelPanel("OK");

	DialogTextValidator validator;

	public JTextField nameTextField;

	public GraphDataNameDialog(DataCollection dataCollection, String label, String suggestedName) {
		super((Frame) null, label);
		this.nameTextField = new JTextField(20);
		
		this.dataCollection = dataCollection;
		
		this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));

		GUIUtils.addAligned(this, new JLabel("Name: "), java.awt.Component.LEFT_ALIGNMENT);
		
		// Set up the name verifier
		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
		// The existing data keys are the names the verifier rejects, so an accepted name never
		// collides with stored data.
		nameVerifier.setNames(dataCollection.getDataKeys());
		
		//Suggest a name that doesn't already exist
		if (nameVerifier.isNewName(suggestedName)) this.nameTextField.setText(suggestedName);
		else this.nameTextField.setText(nameVerifier.suggestValidName(suggestedName));
		
		// Set up the dialog validator
		validator = new DialogTextValidator();
		// Registering the field also attaches the validator as its document listener, so each edit
		// reaches update through the observer link added next.
		validator.addField(nameTextField, nameVerifier);
		validator.addObserver(this);
		
		// No document event has fired yet, so the OK state for the pre-filled name must be set by
		// hand here.
		okCancelPanel.okButton.setEnabled(validator.verify());

		GUIUtils.addAligned(this, nameTextField, java.awt.Component.LEFT_ALIGNMENT);

		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(this, okCancelPanel, java.awt.Component.LEFT_ALIGNMENT);

		//Set dialog parameters
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setSize(100, 100);
		// Centres on the first frame the application created.
		this.setLocationRelativeTo(Frame.getFrames()[0]);
		this.pack();
		this.setVisible(true);
		
	}
	
	/**
	 * Closing the window bypasses actionPerformed, so this initial null is what callers read in
	 * that case.
	 */
	public String name = null;

	@Override
	public void actionPerformed(ActionEvent event) {

		// OK button was pressed
		if (event.getSource() == okCancelPanel.okButton) {
			name = nameTextField.getText();
			dispose();
		}
		// Cancel button was pressed
		else if (event.getSource() == okCancelPanel.cancelButton) {
			name = null;
			dispose();
		}
		
	}

	@Override
	public void update(Observable observable, Object message) {
		// verify skips disabled fields; here it checks only the name field against the existing
		// keys.
		okCancelPanel.okButton.setEnabled(validator.verify());
	}

}
