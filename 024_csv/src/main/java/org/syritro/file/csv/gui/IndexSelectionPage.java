/*
 * Builds the wizard page where the user marks which preview columns identify tail and head nodes
 * (edge import) or nodes (node import), and picks the object type and attribute each ID maps to in
 * the graph. Four AttributeSelectorPanels for tail, edge, head and node sit above a
 * FilePreviewPanel whose column headers are the dialog's IndexSelectionHeader combos.
 * updateComponents registers the page on every combo and shows either the edge trio or the node
 * panel, following dialog.loadEdges(). Combo events go to the owning header, which updates the
 * dialog's indexes, and every action ends with a wizard validation that reads errorMessage. The
 * selectOrCreate methods turn the choices into type and attribute ids in the graph.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.Type;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.DelimitedTxtMode;
import org.syritro.gui.swing.frame.WizardPage;

@SuppressWarnings("serial")
public class IndexSelectionPage extends WizardPage implements ActionListener, Observer, FilePreviewPanelProvider {
	DelimitedTxtDialog dialog;
	FilePreviewPanel filePreviewPanel;

	JLabel nodeLabel;
	AttributeSelectorPanel nodePanel;
	JLabel edgeLabel;
	AttributeSelectorPanel edgePanel;
	JLabel headLabel;
	AttributeSelectorPanel headPanel;
	JLabel tailLabel;
	AttributeSelectorPanel tailPanel;
	JCheckBox sameTypeTailAndHead;

	JPanel objectSettingsPanel;

	/**
	 * Create the page.
	 */
	public IndexSelectionPage(final DelimitedTxtDialog dialog) {
		this.dialog = dialog;
		filePreviewPanel = new FilePreviewPanel(this);

		this.setLayout(new BorderLayout());
		// TOP PANEL
		objectSettingsPanel = new JPanel();
		objectSettingsPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The graph stays null when the dialog has none, and the panels are then built without it.
		ObservableGraph graph = null;
		if (dialog.getGraph() != null) {
			graph = dialog.getGraph().getObservableGraph();
		}
		// False only in the two attribute-import modes; it is passed to every selector panel.
		boolean allowNew = (dialog.getMode() != DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES)
				&& (dialog.getMode() != DelimitedTxtMode.IMPORT_NODE_ATTRIBUTES);
		{
			// One constraints object is reused for every cell, so each section sets only the
			// fields it needs and the rest carries over: the edge section's 8-pixel side insets
			// are cleared in the head section, and the head panel's gridwidth of 2 is set back to
			// 1 before the checkbox.
			c.ipadx = 8;
			c.ipady = 8;

			// TAIL SETTINGS
			tailPanel = new AttributeSelectorPanel(graph, ColumnType.TAIL, true, allowNew);
			tailPanel.addActionListener(this);
			tailPanel.setBorder(BorderFactory.createLineBorder(DelimitedTxtDialog.TAIL_COLOR));
			tailPanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);

			tailLabel = new JLabel("Tail");
			c.gridx = 0;
			c.gridy = 0;
			c.anchor = GridBagConstraints.LINE_START;
			objectSettingsPanel.add(tailLabel, c);
			c.gridy = 1;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			objectSettingsPanel.add(tailPanel, c);

			// EDGE SETTINGS
			edgePanel = new AttributeSelectorPanel(graph, ColumnType.EDGE, true, allowNew);
			edgePanel.addActionListener(this);
			edgePanel.setBorder(BorderFactory.createLineBorder(Color.black));
			// Horizontal space only around the edge column, separating it from tail and head.
			c.insets = new Insets(0, 8, 0, 8);

			edgeLabel = new JLabel("Edge");
			c.gridx = 1;
			c.gridy = 0;
			c.anchor = GridBagConstraints.LINE_START;
			objectSettingsPanel.add(edgeLabel, c);
			c.gridy = 1;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			objectSettingsPanel.add(edgePanel, c);

			// HEAD SETTINGS
			headPanel = new AttributeSelectorPanel(graph, ColumnType.HEAD, true, allowNew);
			headPanel.addActionListener(this);
			headPanel.setBorder(BorderFactory.createLineBorder(DelimitedTxtDialog.HEAD_COLOR));
			headPanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);
			c.insets = new Insets(0, 0, 0, 0);

			headLabel = new JLabel("Head");
			c.gridx = 2;
			c.gridy = 0;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.LINE_START;
			objectSettingsPanel.add(headLabel, c);
			c.gridx = 2;
			c.gridy = 1;
			// The head panel spans columns 2 and 3, under both the Head label and the checkbox in
			// row 0.
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			objectSettingsPanel.add(headPanel, c);

			// CHECKBOX
			sameTypeTailAndHead = new JCheckBox("Same as tail");
			sameTypeTailAndHead.addActionListener(this);

			c.gridy = 0;
			c.gridx = 3;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.LINE_START;
			objectSettingsPanel.add(sameTypeTailAndHead, c);

			// NODE SETTINGS
			nodePanel = new AttributeSelectorPanel(graph, ColumnType.NODE, true, allowNew);
			nodePanel.addActionListener(this);
			nodePanel.setBorder(BorderFactory.createLineBorder(DelimitedTxtDialog.NODE_COLOR));
			nodePanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);
			c.gridwidth = 1;
			nodeLabel = new JLabel("Node");
			nodeLabel.setForeground(DelimitedTxtDialog.NODE_COLOR);
			c.gridx = 4;
			c.gridy = 0;
			c.anchor = GridBagConstraints.LINE_START;
			objectSettingsPanel.add(nodeLabel, c);
			c.gridy = 1;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			objectSettingsPanel.add(nodePanel, c);
		}
		add(objectSettingsPanel, BorderLayout.NORTH);
		add(filePreviewPanel, BorderLayout.CENTER);

		// Starting with the checkbox ticked makes updateComponents disable the head panel;
		// validateControls runs here once before init.
		sameTypeTailAndHead.setSelected(true);
		validateControls();
		updateComponents();
	}

	/**
	 * showInvalid uses the same test as allowNew. Defaults named Edge, Node, Head and Head ID are
	 * tried; the node attribute panel gets the selected node type before its data type is set.
	 * Head defaults are applied only while the head panel is enabled, that is, when the last
	 * updateComponents ran with the checkbox unticked.
	 */
	public void init() {
		boolean showInvalid = (dialog.getMode() != DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES)
				&& (dialog.getMode() != DelimitedTxtMode.IMPORT_NODE_ATTRIBUTES);

		edgePanel.objectTypePanel.setShowInvalid(showInvalid);
		edgePanel.objectTypePanel.attemptDefaultSelect("Edge", showInvalid);

		nodePanel.objectTypePanel.setShowInvalid(showInvalid);
		nodePanel.objectTypePanel.attemptDefaultSelect("Node", showInvalid);
		nodePanel.attributePanel.setObjectType(nodePanel.objectTypePanel.select());
		nodePanel.attributePanel.setShowInvalid(showInvalid);
		nodePanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);

		tailPanel.objectTypePanel.setShowInvalid(showInvalid);
		tailPanel.attributePanel.setShowInvalid(showInvalid);
		tailPanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);

		headPanel.objectTypePanel.setShowInvalid(showInvalid);
		headPanel.attributePanel.setShowInvalid(showInvalid);
		if (headPanel.isEnabled()) {
			headPanel.objectTypePanel.attemptDefaultSelect("Head", showInvalid);
			headPanel.attributePanel.setObjectType(headPanel.objectTypePanel.select());
			headPanel.attributePanel.attemptDefaultSelect("Head ID", showInvalid);
			headPanel.attributePanel.dataTypeComboBox.setSelectedItem(DataType.String);
		}
		initSameTypeTailAndHead(showInvalid);
		updateComponents();
		wizard.validateControls();
	}

	/**
	 * Passes the checkbox state to the tail panel; showInvalid plays no part here.
	 */
	public void initSameTypeTailAndHead(boolean showInvalid) {
		tailPanel.setSameTypeTailAndHead(sameTypeTailAndHead.isSelected());
	}

	public void actionPerformed(ActionEvent e) {
		// Any JComboBox source must be a header combo: its parent is cast to IndexSelectionHeader,
		// so a combo with any other parent would throw ClassCastException.
		if (e.getSource() instanceof JComboBox) {
			IndexSelectionHeader indexSelectionHeader = (IndexSelectionHeader) ((JComboBox<?>) e.getSource())
					.getParent();
			indexSelectionHeader.actionPerformed(e);
		} else if (e.getSource() == sameTypeTailAndHead) {
			boolean showInvalid = (dialog.getMode() != DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES)
					&& (dialog.getMode() != DelimitedTxtMode.IMPORT_NODE_ATTRIBUTES);
			initSameTypeTailAndHead(showInvalid);
		}
		// Whatever the source, visibility is refreshed and the wizard revalidates.
		updateComponents();
		wizard.validateControls();
	}

	public void validate() {
		filePreviewPanel.previewUpdate();
		super.validate();
	}

	/**
	 * The first failed check sets errorMessage and returns; null means the page is valid, so the
	 * message is cleared first. With edges loaded the order is tail column, tail panel, head
	 * column, head panel, edge panel. Example: tail column set and head index -1 gives "No Head
	 * Column selected".
	 */
	public void validateControls() {
		String error = null;
		errorMessage = error;
		if (dialog.loadEdges()) {
			// Tail controls
			if (dialog.getTailIdIndex() == -1) {
				errorMessage = "No Tail Column selected";
				return;
			}
			error = tailPanel.areControlsValid();
			if (error != null) {
				errorMessage = "Tail " + error;
				return;
			}

			// Head controls
			if (dialog.getHeadIdIndex() == -1) {
				errorMessage = "No Head Column selected";
				return;
			}
			error = headPanel.areControlsValid();
			// While the head shares the tail's type, head panel errors are ignored, matching
			// updateComponents disabling that panel.
			if (!sameTypeTailAndHead.isSelected() && error != null) {
				errorMessage = "Head " + error;
				return;
			}

			// Edge controls
			error = edgePanel.areControlsValid();
			if (error != null) {
				errorMessage = "Edge " + error;
				return;
			}
		} else {
			if (dialog.getNodeIndex() == -1) {
				errorMessage = "No Node Column selected";
				return;
			}
			error = nodePanel.areControlsValid();
			if (error != null) {
				errorMessage = "Node " + error;
				return;
			}
		}
	}

	public void updateComponents() {
		for (int i = 0; i < dialog.indexSelectionHeader.length; i++) {
			// Removing before adding keeps repeated calls from registering the page twice on one
			// combo, which would forward each event twice.
			dialog.indexSelectionHeader[i].comboBox.removeActionListener(this);
			dialog.indexSelectionHeader[i].comboBox.addActionListener(this);
		}
		if (dialog.loadEdges()) {
			sameTypeTailAndHead.setVisible(true);
			edgePanel.setVisible(true);
			edgeLabel.setVisible(true);
			nodePanel.setVisible(false);
			nodeLabel.setVisible(false);
			tailPanel.setVisible(true);
			tailLabel.setVisible(true);
			headPanel.setVisible(true);
			headLabel.setVisible(true);
		} else {
			sameTypeTailAndHead.setVisible(false);
			nodePanel.setVisible(true);
			nodeLabel.setVisible(true);
			edgePanel.setVisible(false);
			edgeLabel.setVisible(false);
			tailPanel.setVisible(false);
			tailLabel.setVisible(false);
			headPanel.setVisible(false);
			headLabel.setVisible(false);
		}
		nodePanel.repaint();
		edgePanel.repaint();
		tailPanel.repaint();
		headPanel.repaint();
		nodePanel.setEnabled(true);
		tailPanel.setEnabled(true);
		// The head panel is editable only while "Same as tail" is unticked.
		headPanel.setEnabled(!getSameTypeTailAndHead());
	}

	public boolean getSameTypeTailAndHead() {
		return sameTypeTailAndHead.isSelected();
	}

	/**
	 * Unlike the constructor, these need dialog.getGraph() to be non-null.
	 */
	public int selectOrCreateNodeType() {
		return nodePanel.objectTypePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectNodeType() {
		return nodePanel.objectTypePanel.select();
	}

	public int selectOrCreateEdgeType() {
		return edgePanel.objectTypePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectEdgeType() {
		return edgePanel.objectTypePanel.select();
	}

	public int selectOrCreateHeadType() {
		return headPanel.objectTypePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectHeadType() {
		return headPanel.objectTypePanel.select();
	}

	public int selectOrCreateTailType() {
		return tailPanel.objectTypePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectTailType() {
		return tailPanel.objectTypePanel.select();
	}

	/**
	 * With no attribute selected, the panel is first pointed at the current graph and given
	 * objectType, so selectOrCreate can create the attribute under that type. The assert that
	 * objectType is valid runs only with assertions enabled.
	 */
	public int selectOrCreateNodeAttribute(int objectType) {
		if (nodePanel.attributePanel.select() == Attribute.InvalidAttribute) {
			assert (objectType != Type.InvalidType);
			nodePanel.attributePanel.setGraph(dialog.getGraph().getObservableGraph());
			nodePanel.attributePanel.setObjectType(objectType);
		}
		return nodePanel.attributePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectNodeAttribute() {
		return nodePanel.attributePanel.select();
	}

	public int selectOrCreateEdgeAttribute(int objectType) {
		if (edgePanel.attributePanel.select() == Attribute.InvalidAttribute) {
			assert (objectType != Type.InvalidType);
			edgePanel.attributePanel.setGraph(dialog.getGraph().getObservableGraph());
			edgePanel.attributePanel.setObjectType(objectType);
		}
		return edgePanel.attributePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectEdgeAttribute() {
		return edgePanel.attributePanel.select();
	}

	public int selectOrCreateHeadAttribute(int objectType) {
		if (headPanel.attributePanel.select() == Attribute.InvalidAttribute) {
			assert (objectType != Type.InvalidType);
			headPanel.attributePanel.setGraph(dialog.getGraph().getObservableGraph());
			headPanel.attributePanel.setObjectType(objectType);
		}
		return headPanel.attributePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectHeadAttribute() {
		return headPanel.attributePanel.select();
	}

	public int selectOrCreateTailAttribute(int objectType) {
		if (tailPanel.attributePanel.select() == Attribute.InvalidAttribute) {
			assert (objectType != Type.InvalidType);
			tailPanel.attributePanel.setGraph(dialog.getGraph().getObservableGraph());
			tailPanel.attributePanel.setObjectType(objectType);
		}
		return tailPanel.attributePanel.selectOrCreate(dialog.getGraph().getObservableGraph());
	}

	public int selectTailAttribute() {
		return tailPanel.attributePanel.select();
	}

	public void previewUpdate() {
		updateComponents();
		filePreviewPanel.previewUpdate();
	}

	/**
	 * Any notification refreshes which panels are visible; the arguments are ignored.
	 */
	public void update(Observable arg0, Object arg1) {
		updateComponents();
	}

	public StringList[] getPreviewLines() {
		return dialog.previewLine;
	}

	public int getNameLine() {
		return dialog.getNameLine();
	}

	public int getHeaderLines() {
		return dialog.getHeaderLines();
	}

	public Color getHeaderColor() {
		return dialog.getHeaderColor();
	}

	public Color getColor(int column) {
		return dialog.getColor(column);
	}

	public Component getHeaderComponent(int column) {
		// The index must lie within the dialog's header array.
		return dialog.indexSelectionHeader[column];
	}

	public void reparse() {
	}
}
