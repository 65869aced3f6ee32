/*
 * Modal dialog that creates a new node type in an ObservableGraph from a single name field. A
 * DialogTextValidator checks the name against the graph's existing node type names. The dialog
 * observes that validator, so update re-enables or disables Create on each notification. The
 * constructor blocks until the dialog closes; callers then read getStatus and typeName.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.dex.GraphUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class NewNodeTypeDialog extends JDialog implements ActionListener, Observer {
	public ObservableGraph graph;
	public String typeName;
	public JTextField typeNameTextField = new JTextField(20);
	private OkCancelPanel okCancelPanel = new OkCancelPanel("Create");
	private DialogTextValidator validator;
	/**
	 * Becomes true only once newNodeType has returned on Create; Cancel or closing leaves it
	 * false.
	 */
	private boolean status = false;
	public boolean getStatus () {
		return status;
	}
	
	/**
	 * Opens the dialog without an owner and ignores the result.
	 */
	public static void addNewObjectType (ObservableGraph graph){
		new NewNodeTypeDialog(null,graph);
	}
	
	public NewNodeTypeDialog(SwingFrame swingFrame, ObservableGraph graph) {
		this.graph = graph;
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		setTitle("Create New Node Type");

		ExistingNameVerifier verifier = new ExistingNameVerifier();
		verifier.setNames(GraphUtils.getNodeTypeNames(graph));
		
		validator = new DialogTextValidator();
    	validator.addField(typeNameTextField, verifier);
    	validator.addObserver((Observer)this);
    	// Gives Create its starting state, before the user types anything.
    	okCancelPanel.okButton.setEnabled(validator.verify());
		
		GUIUtils.addAligned(getContentPane(), new JLabel("Node Type Name:"), 0);
		GUIUtils.addAligned(getContentPane(), typeNameTextField, 0);
		okCancelPanel.addActionListener(this);

		GUIUtils.addAligned(getContentPane(), okCancelPanel, 0);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		setLocationRelativeTo(swingFrame != null ? swingFrame.getFrame() : null);
		pack();
		// Keeps the packed height and fixes the width at 300 pixels.
		setSize(300,getSize().height);
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource()==okCancelPanel.okButton){
			typeName = typeNameTextField.getText();
			// typeName is set before creation so callers can read the name used.
			graph.newNodeType(typeName);
			status = true;
			dispose();
		}
		else if (event.getSource()==okCancelPanel.cancelButton){
			dispose();
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		okCancelPanel.okButton.setEnabled(validator.verify());
	}
}
