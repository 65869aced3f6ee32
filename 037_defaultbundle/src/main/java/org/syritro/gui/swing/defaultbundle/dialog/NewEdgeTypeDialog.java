/*
 * Modal dialog that creates a new edge type in an ObservableGraph from a typed name and three
 * options. The name field is checked by a DialogTextValidator against the graph's current edge
 * type names. The dialog observes that validator, so update re-evaluates the check and enables or
 * disables Create each time it is notified. Ticking Restricted switches from a plain edge type
 * with a directed flag to one bound to a tail and a head node type. Because the dialog is modal,
 * the constructor returns only after it closes; callers then read getStatus and typeName.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.dex.GraphUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class NewEdgeTypeDialog extends JDialog implements ActionListener, Observer {
	public ObservableGraph graph;
	public String typeName;
	public JTextField typeNameTextField;
	public JCheckBox directedCheckBox = new JCheckBox("Directed");
	public JCheckBox restrictedCheckBox = new JCheckBox("Restricted");
	public JCheckBox indexNeighborsCheckBox = new JCheckBox("Index Neighbors");
	private JComboBox<Integer> nodeTypeA = new JComboBox<Integer>();
	private JComboBox<Integer> nodeTypeB = new JComboBox<Integer>();

	private OkCancelPanel okCancelPanel = new OkCancelPanel("Create");
	
	DialogTextValidator validator;
	
	/**
	 * Set true only after the graph call on Create returns; Cancel or closing the window leaves it
	 * false.
	 */
	private boolean status = false;
	public boolean getStatus () {
		return status;
	}
	
	/**
	 * Opens the dialog with no owner and an empty suggested name; the outcome is discarded, so
	 * callers that need it construct the dialog directly.
	 */
	public static void addNewObjectType (ObservableGraph graph) {
		new NewEdgeTypeDialog(null,graph,"");
	}
	
	public NewEdgeTypeDialog(SwingFrame swingFrame, ObservableGraph graph, String suggestedName) {
		this.graph = graph;
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		setTitle("Create New Edge Type");

		GUIUtils.addAligned(getContentPane(), new JLabel("New Type Name:"), 0);

		typeNameTextField = new JTextField(suggestedName, 20);
		
		
		ExistingNameVerifier verifier = new ExistingNameVerifier();
		verifier.setNames(GraphUtils.getEdgeTypeNames(graph));
		
		validator = new DialogTextValidator();
    	validator.addField(typeNameTextField, verifier);
    	validator.addObserver((Observer)this);
    	// Sets the starting button state from the suggested name before any validator notification
    	// arrives.
    	okCancelPanel.okButton.setEnabled(validator.verify());
		
		GUIUtils.addAligned(getContentPane(), typeNameTextField, 0);
		
		GUIUtils.addAligned(getContentPane(), directedCheckBox, 0);
		GUIUtils.addAligned(getContentPane(), indexNeighborsCheckBox, 0);
		directedCheckBox.addActionListener(this);
		getContentPane().add(restrictedCheckBox);
		restrictedCheckBox.addActionListener(this);
		
		JPanel nodeTypePanel = new JPanel();
        nodeTypePanel.setLayout(new GridLayout(2,2));
        nodeTypeA.setModel(new TypeComboBoxModel(graph, false, false, true, false));
        nodeTypeA.setRenderer(new TypeListCellRenderer(graph,""));
        // Both type selectors stay disabled until Restricted is ticked.
        nodeTypeA.setEnabled(false);
        nodeTypeB.setModel(new TypeComboBoxModel(graph, false, false, true, false));
        nodeTypeB.setRenderer(new TypeListCellRenderer(graph,""));
        nodeTypeB.setEnabled(false);
        nodeTypePanel.add(new JLabel("Tail Type"));
        nodeTypePanel.add(nodeTypeA);        
        nodeTypePanel.add(new JLabel("Head Type"));
        nodeTypePanel.add(nodeTypeB);
        GUIUtils.addAligned(getContentPane(), nodeTypePanel, 0);
		
		
		okCancelPanel.addActionListener(this);
		
		GUIUtils.addAligned(getContentPane(), okCancelPanel, 0);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		
		pack();
		// Keeps the packed height but fixes the width at 300 pixels.
		setSize(300,getSize().height);
		setLocationRelativeTo(swingFrame != null ? swingFrame.getFrame() : null);
		// Blocks here until dispose, since the dialog is modal.
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource()==okCancelPanel.okButton){
			typeName = typeNameTextField.getText();
			// Restricted types take tail and head node types in place of the directed flag, which
			// is why directedCheckBox is disabled while Restricted is ticked.
			if(restrictedCheckBox.isSelected()) {
				int typeTail = (Integer)nodeTypeA.getSelectedItem();
				int typeHead = (Integer)nodeTypeB.getSelectedItem();
				graph.newRestrictedEdgeType(typeName, typeTail, typeHead, indexNeighborsCheckBox.isSelected());
			}
			else
				graph.newEdgeType(typeName, directedCheckBox.isSelected(), indexNeighborsCheckBox.isSelected());
			status = true;
			dispose();
		}
		else if (event.getSource()==okCancelPanel.cancelButton){
			dispose();
		}
		else if (event.getSource()==restrictedCheckBox) {
			directedCheckBox.setEnabled(!restrictedCheckBox.isSelected());
			nodeTypeA.setEnabled(restrictedCheckBox.isSelected());
			nodeTypeB.setEnabled(restrictedCheckBox.isSelected());
		}
	}
	
	@Override
	public void update(Observable observable, Object arg) {
		okCancelPanel.okButton.setEnabled(validator.verify());
	}
}
