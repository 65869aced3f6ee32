/*
 * Modal dialog that collects settings for a node degree attribute: a unique data name, an edge
 * direction, an edge type, an optional String attribute of that type and a regex for it. Because
 * it is modal, the constructor returns only after the dialog closes, and callers then read its
 * package-visible fields. A DialogTextValidator checks the name field, and also the regex field
 * once an attribute is chosen. The dialog observes that validator and enables Create only while
 * every checked field passes. Changing the edge type refills the attribute list, which in turn
 * decides whether the regex field is editable and validated.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.RegexVerifier;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.workspace.WorkspaceGraph;

public class NodeDegreeDialog extends JDialog implements ActionListener,
Observer {
	private static final long serialVersionUID = 1L;
	/**
	 * Its status tells the caller which button closed the dialog.
	 */
	OkCancelPanel okCancelPanel = new OkCancelPanel("Create");

	DialogTextValidator validator;

	JTextField graphDataNameField = new JTextField(20);

	RegexVerifier regexVerifier;

	/**
	 * Holds edge type ids from the graph; the selected id drives the attribute list.
	 */
	JComboBox<Integer> edgeTypeComboBox = new JComboBox<Integer>();

	JComboBox<EdgesDirection> directionComboBox = new JComboBox<EdgesDirection>(
			EdgesDirection.values());

	/**
	 * Holds only ids of String attributes of the chosen edge type.
	 */
	JComboBox<Integer> edgeAttributeComboBox = new JComboBox<Integer>();

	JTextField edgeRegex = new JTextField(20);

	WorkspaceGraph graph;

	public NodeDegreeDialog(JFrame frame, WorkspaceGraph _graph) {
		super(frame, "Create Degree Dynamic Property");
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

		GUIUtils.addAligned(this, new JLabel("Graph Data Name: "), 0f);
		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
		nameVerifier.setNames(_graph.getDataCollection().getDataKeys());
		// The default name is Degree, or a variant suggested by the verifier when that key already
		// exists in the graph's data collection.
		if (nameVerifier.isNewName("Degree")) {
			graphDataNameField.setText("Degree");
		} else {
			graphDataNameField.setText(nameVerifier
					.suggestValidName("Degree"));
		}
		GUIUtils.addAligned(this, graphDataNameField, 0f);
		graph = _graph;

		GUIUtils.addAligned(this, new JLabel("Edge Direction: "), 0f);
		directionComboBox.setSelectedItem(EdgesDirection.Any);
		GUIUtils.addAligned(this, directionComboBox, 0f);

		GUIUtils.addAligned(this, new JLabel("Edge Type: "), 0f);
		TypeComboBoxModel typeModel = new TypeComboBoxModel(
				graph.getObservableGraph(), false, true, false, true);
		edgeTypeComboBox.setModel(typeModel);
		edgeTypeComboBox.setRenderer(new TypeListCellRenderer(graph
				.getObservableGraph(), "All Edges"));
		edgeTypeComboBox.addActionListener(this);
		GUIUtils.addAligned(this, edgeTypeComboBox, 0f);

		GUIUtils.addAligned(this, new JLabel("Edge Regex Attribute: "), 0f);
		edgeAttributeComboBox.setRenderer(new AttributeListCellRenderer(
				this.graph.getObservableGraph(), "None"));
		edgeAttributeComboBox.addActionListener(this);
		GUIUtils.addAligned(this, edgeAttributeComboBox, 0f);

		edgeRegex.setEditable(false);
		GUIUtils.addAligned(this, new JLabel("Edge Regex: "), 0f);
		GUIUtils.addAligned(this, edgeRegex, 0f);

		validator = new DialogTextValidator();
		validator.addField(graphDataNameField, nameVerifier);
		// This verifier is attached to the validator only after an attribute is selected.
		regexVerifier = new RegexVerifier();
		validator.addObserver(this);
		// Sets the button's first state; later changes arrive through update.
		okCancelPanel.okButton.setEnabled(validator.verify());
		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(this, okCancelPanel, 0f);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		// Being modal, the dialog makes setVisible below block until dispose runs, which holds the
		// caller until the dialog closes.
		this.setModal(true);
		// Positions the dialog against the first application frame, whichever frame was passed in.
		this.setLocationRelativeTo(Frame.getFrames()[0]);
		this.pack();
		this.setVisible(true);
	}

	public void updateRegexListeners(JComboBox<Integer> comboBox,
			JTextField field) {
		// A null or InvalidAttribute selection disables the regex field and drops it from
		// validation, so an empty regex cannot then block Create.
		if (comboBox.getSelectedItem() != null
				&& (Integer) comboBox.getSelectedItem() != Attribute.InvalidAttribute) {
			field.setEditable(true);
			validator.addField(field, regexVerifier);
		} else {
			field.setEditable(false);
			validator.removeField(field);
		}
		okCancelPanel.okButton.setEnabled(validator.verify());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okCancelPanel.okButton) {
			// Both buttons only close the dialog; the caller reads which one was pressed through
			// the panel's status.
			dispose();
		} else if (e.getSource() == okCancelPanel.cancelButton) {
			dispose();
		} else if (e.getSource() == this.edgeTypeComboBox) {
			this.edgeAttributeComboBox.removeAllItems();
			int typeId = (Integer) edgeTypeComboBox.getSelectedItem();
			// An invalid type id leaves the attribute list empty, so no regex can be entered.
			if (typeId != com.sparsity.sparksee.gdb.Type.InvalidType) {
				for (int attributeId : graph.getObservableGraph()
						.findAttributes(
								(Integer) edgeTypeComboBox.getSelectedItem())) {
					Attribute attribute = graph.getObservableGraph()
							.getAttribute(attributeId);
					if (attribute.getDataType() == DataType.String) {
						edgeAttributeComboBox.addItem(attributeId);
					}
				}
			}
			// Called here as well, because refilling the list can change or clear the selection.
			updateRegexListeners(edgeAttributeComboBox, edgeRegex);
		} else if (e.getSource() == this.edgeAttributeComboBox) {
			updateRegexListeners(edgeAttributeComboBox, edgeRegex);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		this.okCancelPanel.okButton.setEnabled(validator.verify());
	}
}
