/*
 * Modal dialog that renames a type of the graph shown in the frame's current graph view. The
 * constructor lists the graph's types in a combo box, gathers every current type name into the
 * name verifier, and ties the new-name field to a DialogTextValidator that this dialog observes.
 * Each validator notification calls update, which enables Rename only while verify succeeds.
 * Rename then passes the selected type id and the field text to the graph and closes the dialog.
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
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class RenameTypeDialog extends JDialog implements ActionListener, Observer {
	OkCancelPanel okCancelPanel = new OkCancelPanel("Rename");
	DialogTextValidator validator;
	JComboBox<Integer> typeComboBox = new JComboBox<>();
	JTextField newNameField = new JTextField(20);
	TypeComboBoxModel typeModel;
	ObservableGraph graph;
	
	public RenameTypeDialog(SwingFrame workspaceFrameService) {
		super(workspaceFrameService.getFrame(), "Rename Type");
		
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		graph = workspaceFrameService.getCurrentGraphViewComponent().getWorkspaceGraph().getObservableGraph();
		
		GUIUtils.addAligned(getContentPane(), new JLabel("Type:"), 0.0f);
		typeModel = new TypeComboBoxModel(graph, false, false, true, true);
		Set<String> names = new HashSet<>();
		// The names collected here are every type name in the graph, including the one being
		// renamed, and they are not refreshed while the dialog is open.
		for(Integer type : graph.findTypes()) {
			names.add(graph.getType(type).getName());
		}
		typeComboBox.setModel(typeModel);
		typeComboBox.setRenderer(new TypeListCellRenderer(graph, ""));
		GUIUtils.addAligned(getContentPane(), typeComboBox, 0.0f);
		
		GUIUtils.addAligned(getContentPane(), new JLabel("New Name:"), 0.0f);
		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
		nameVerifier.setNames(names);
		validator = new DialogTextValidator();
		validator.addField(newNameField, nameVerifier);
		validator.addObserver(this);
		// Computed once before display so the button starts in the right state; later changes come
		// through update.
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
			// The unboxing cast expects the combo box to hold a selected Integer type id.
			graph.renameType((int)typeComboBox.getSelectedItem(), newNameField.getText());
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
