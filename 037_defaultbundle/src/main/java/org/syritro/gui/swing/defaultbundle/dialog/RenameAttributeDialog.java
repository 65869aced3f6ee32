/*
 * Modal dialog that renames an attribute of the graph shown in the frame's current graph view. The
 * constructor fills an attribute combo box from every type of the graph and collects the names of
 * all those attributes into the name verifier. It then links the new-name field to a
 * DialogTextValidator whose notifications reach update. update recomputes whether Rename is
 * enabled, and actionPerformed applies the rename with the field text and closes. Showing the
 * dialog blocks the caller until it is disposed.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class RenameAttributeDialog extends JDialog implements ActionListener, Observer {
	OkCancelPanel okCancelPanel = new OkCancelPanel("Rename");
	/**
	 * Observed by this dialog; its verify result alone decides whether the Rename button is
	 * enabled.
	 */
	DialogTextValidator validator;
	JComboBox<Integer> attributeComboBox = new JComboBox<>();
	JTextField newNameField = new JTextField(20);
	AttributeComboBoxModel attributeModel;
	ObservableGraph graph;
	
	public RenameAttributeDialog(SwingFrame workspaceFrameService) {
		super(workspaceFrameService.getFrame(), "Rename Attribute");
		
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		graph = workspaceFrameService.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
		
		GUIUtils.addAligned(getContentPane(), new JLabel("Attribute:"), 0.0f);
		attributeModel = new AttributeComboBoxModel(graph, true, false);
		Set<String> names = new HashSet<>();
		for(Integer type : graph.findTypes()) {
			attributeModel.addObjectType(type);
			for(Integer attribute : graph.findAttributes(type)) {
				// A failing attribute lookup is printed and skipped, so its name is left out of
				// the verifier's set rather than aborting the dialog.
				try {
					names.add(graph.getAttribute(attribute).getName());
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		attributeComboBox.setModel(attributeModel);
		attributeComboBox.setRenderer(new AttributeListCellRenderer(graph, ""));
		GUIUtils.addAligned(getContentPane(), attributeComboBox, 0.0f);
		
		GUIUtils.addAligned(getContentPane(), new JLabel("New Name:"), 0.0f);
		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
		nameVerifier.setNames(names);
		validator = new DialogTextValidator();
		validator.addField(newNameField, nameVerifier);
		validator.addObserver(this);
		// Sets the initial button state, since update only runs once the validator notifies.
		okCancelPanel.okButton.setEnabled(validator.verify());
		GUIUtils.addAligned(getContentPane(), newNameField, 0.0f);
		
		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(getContentPane(), okCancelPanel, 0.0f);
		
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		setLocationRelativeTo(null);
		pack();
		setSize(300, getSize().height);
		setVisible(true);
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == okCancelPanel.okButton) {
			// The selected combo item is a boxed attribute id, unboxed by the cast; the new name
			// is passed exactly as typed.
			graph.renameAttribute((int)attributeComboBox.getSelectedItem(), newNameField.getText());
			dispose();
		} else if(event.getSource() == okCancelPanel.cancelButton) {
			dispose();
		}
	}
	@Override
	public void update(Observable observable, Object arg) {
		okCancelPanel.okButton.setEnabled(validator.verify());
	}
}
