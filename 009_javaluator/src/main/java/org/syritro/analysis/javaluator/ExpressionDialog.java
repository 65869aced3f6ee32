/*
 * A modal Swing dialog that gathers what an expression attribute needs: a data name not already in
 * use, an object type, a set of variables and the expression text. Choosing a type rebuilds the
 * list of VariablePanels, one per OIDMapKey of that type, and gives each panel the next name from
 * the generated sequence a..z, a_1..z_1 and so on. The OK button is enabled only while the name
 * validator accepts the name field, which it reports through the Observer callback. OK and Cancel
 * both just dispose the dialog, and the caller reads the status and the fields afterwards.
 */
package org.syritro.analysis.javaluator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class ExpressionDialog extends JDialog implements ActionListener, Observer {
	/**
	 * Loaded with the existing data keys, so the name field rejects a name that is already taken.
	 */
	private ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
	DialogTextValidator validator;
	OkCancelPanel okCancelPanel = new OkCancelPanel("Create");
	JComboBox<Integer> nodeTypeComboBox;
	JTextField graphDataNameField = new JTextField(20);
	JTextField expressionTextField = new JTextField(20);
	JPanel variablePanel;
	WorkspaceGraph graph;
	List<VariablePanel> variablePanels;

	public ExpressionDialog(JFrame workspaceFrameService, WorkspaceGraph graph) {
		super(workspaceFrameService, "Create Expression Dynamic Attribute");
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		GUIUtils.addAligned(this, new JLabel("Graph Data Name: "), JComponent.LEFT_ALIGNMENT);
		nameVerifier.setNames(graph.getDataCollection().getDataKeys());
		// The default is "X", or a name suggested from "X" when "X" is already in use.
		if(nameVerifier.isNewName("X")) {
			graphDataNameField.setText("X");
		} else {
			graphDataNameField.setText(nameVerifier.suggestValidName("X"));
		}

		validator = new DialogTextValidator();
		validator.addField(graphDataNameField, nameVerifier);
		// Sets the button's initial state; later changes to the field arrive through update.
		okCancelPanel.okButton.setEnabled(validator.verify());
		validator.addObserver(this);

		GUIUtils.addAligned(this, graphDataNameField, JComponent.LEFT_ALIGNMENT);

		this.graph=graph;
		nodeTypeComboBox = new JComboBox<Integer>();
		GUIUtils.addAligned(this, new JLabel("Type: "), JComponent.LEFT_ALIGNMENT);
		TypeComboBoxModel typeModel = new TypeComboBoxModel(graph.getObservableGraph(), false, true, true, true);
		nodeTypeComboBox.setModel(typeModel);
		nodeTypeComboBox.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(), "None"));
		nodeTypeComboBox.addActionListener(this);
		GUIUtils.addAligned(this, nodeTypeComboBox, JComponent.LEFT_ALIGNMENT);

		variablePanel = new JPanel();
		variablePanel.setLayout(new BoxLayout(variablePanel, BoxLayout.Y_AXIS));
		variablePanels = new ArrayList<>();
		// Fills the list for the type that is selected once the model has been set.
		updateVariablePanel();
		GUIUtils.addAligned(this, new JScrollPane(variablePanel), JComponent.LEFT_ALIGNMENT);
		GUIUtils.addAligned(this, new JLabel("Expression: "), JComponent.LEFT_ALIGNMENT);
		GUIUtils.addAligned(this, expressionTextField, JComponent.LEFT_ALIGNMENT);

		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(this, okCancelPanel, JComponent.LEFT_ALIGNMENT);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		// Modality is set before setVisible, so the constructor blocks until the dialog is
		// disposed.
		setModal(true);

		setSize(100, 100);
		pack();
		setVisible(true);
	}

	public void updateVariablePanel() {
		Set<Integer> objectTypes = new HashSet<Integer>();
		// Both the visible panel and the backing list are emptied, so a type change never keeps
		// rows from the previous type.
		variablePanel.removeAll();
		variablePanels.clear();
		int type = (Integer) nodeTypeComboBox.getSelectedItem();
		// The invalid type leaves the list empty.
		if(type != com.sparsity.sparksee.gdb.Type.InvalidType) {
			objectTypes.add((Integer) nodeTypeComboBox.getSelectedItem());
			// Whether node keys or edge keys are requested depends on whether the chosen type is a
			// node type or an edge type.
			List<OIDMapKey> entries = OIDMapKey.getAllOIDMapKeys(graph, objectTypes, true, graph.getObservableGraph().isTypeNode(type), graph.getObservableGraph().isTypeEdge(type));
			int nameIndex = 0;
			for(OIDMapKey entry : entries) {
				// Names are given by position: the first key gets "a", the 26th "z" and the 27th
				// "a_1".
				VariablePanel panel = new VariablePanel(graph, array[nameIndex], entry);
				variablePanels.add(panel);
				variablePanel.add(panel);
				nameIndex ++;
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// OK and Cancel only dispose the dialog; OkCancelPanel keeps the status that tells them
		// apart, and ExpressionAttributeFactory reads it.
		if(event.getSource() == okCancelPanel.okButton) {
			dispose();
		}
		else if(event.getSource() == okCancelPanel.cancelButton) {
			dispose();
		} else if(event.getSource() == nodeTypeComboBox) {
			// The dialog is packed again because the number of rows changes with the type.
			updateVariablePanel();
			pack();
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		okCancelPanel.okButton.setEnabled(validator.verify());
	}

	static String baseArray[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
	/**
	 * Holds 2600 names in blocks of 26, where index k = i*26 + j. Block i = 0 holds the plain
	 * letters and block i holds letter + "_" + i, so index 26 is "a_1", index 27 is "b_1" and
	 * index 2599 is "z_99".
	 */
	static String array[] = new String[baseArray.length*100];
	static {
		int k = 0;
		for(int i=0; i<100; i++)
			for(int j=0; j<baseArray.length; j++) {
				if(i == 0)
					array[k] = baseArray[j];
				else
					array[k] = baseArray[j]+"_"+i;
				k++;
			}
	}
}
