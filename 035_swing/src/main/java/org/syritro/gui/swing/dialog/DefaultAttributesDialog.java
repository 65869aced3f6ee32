/*
 * Shows a modal dialog for setting the attributes of one graph object. A DefaultAttributesPanel is
 * built for the object's type and reports changes back as action events, and each one re-runs
 * validateInput, which enables OK only while the panel reports no problem. OK writes the panel's
 * values onto the object and closes the dialog; Cancel closes it without writing anything.
 */
package org.syritro.gui.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.syritro.gui.swing.panel.DefaultAttributesPanel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

@SuppressWarnings("serial")
public class DefaultAttributesDialog extends JDialog implements ActionListener {

	/**
	 * Id of the object being edited: its type picks the attributes shown, and setValues writes to
	 * it on OK.
	 */
	long oid;

	private DefaultAttributesPanel defaultAttributes;

	OkCancelPanel okCancelPanel = new OkCancelPanel("Set Attributes");

	private boolean create = false; 
	public boolean getCreate(){
		return create;
	}

	public DefaultAttributesDialog(JFrame parent, WorkspaceGraph graph, long oid) {
		super(parent, "Set Attributes");

		this.oid = oid;
		
		assert(graph != null);

		this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
		
		defaultAttributes = new DefaultAttributesPanel(graph.getObservableGraph());
		// Panel events reach actionPerformed with the panel as source, which triggers
		// revalidation.
		defaultAttributes.addActionListener(this);
		defaultAttributes.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);
		// The panel needs the object's type before it is added so it lists that type's attributes.
		int type = graph.getObservableGraph().getObjectType(oid);
		defaultAttributes.setType(type);
		this.add(defaultAttributes);

		okCancelPanel.addActionListener(this);
		okCancelPanel.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);
		this.add(okCancelPanel);

		//Set dialog parameters
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		// Because the dialog is modal, setVisible(true) below blocks the constructor until dispose
		// is called.
		this.setModal(true);
		this.setSize(100, 100);
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
		
		validateInput();

	}

	/**
	 * Check that the attribute input is valid and can be set
	 */
	public void validateInput() {

		String message = defaultAttributes.isInputValid();

		// A null message means valid input; any other message disables OK and becomes its tooltip,
		// and a null tooltip clears it.
		okCancelPanel.okButton.setEnabled(message == null);
		okCancelPanel.okButton.setToolTipText(message);

	}

	@Override
	public void actionPerformed(ActionEvent event) {

		// OK button was pressed
		if (event.getSource() == okCancelPanel.okButton) {
			
			//Set object attributes
			defaultAttributes.setValues(oid);
			
			dispose();
		}
		// Cancel button was pressed
		else if (event.getSource() == okCancelPanel.cancelButton) {
			dispose();
		}
		else if (event.getSource() == defaultAttributes) {
			validateInput();
		}

	}


}
