/*
 * Modal Swing dialog that asks for a name for the new graph data, a child node type, one of that
 * type's String attributes and a StatisticType. Opening it from the constructor blocks until it is
 * disposed. The caller then reads the chosen values and the OK/Cancel status straight from its
 * fields. A DialogTextValidator observes the name field and enables the OK button only while the
 * name passes the verifier.
 */
package org.syritro.analysis.swing.statistics;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.panel.SelectOrCreateAttributePanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.workspace.WorkspaceGraph;

public class SubsetStatisticsDialog extends JDialog implements ActionListener,
		Observer {

	/**
	 * These fields are package-visible so that SubsetStatisticsFactory can read the user's choices
	 * after the dialog closes.
	 */
	WorkspaceGraph graph;
	JTextField graphDataNameField = new JTextField(20);
	protected OkCancelPanel okCancelPanel;
	DialogTextValidator validator;

	protected SelectOrCreateNodeTypePanel nodeTypePanel;
	protected SelectOrCreateAttributePanel attributePanel;
	protected JComboBox<StatisticType> statisticsTypeComboBox = new JComboBox<StatisticType>(
			StatisticType.values());

	public SubsetStatisticsDialog(WorkspaceGraph graph) {
		// The modal flag makes setVisible below block, so the constructor returns only after
		// dispose.
		super((Frame) null, "APSP Count Generator", true);
		this.graph = graph;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		if (!initialize()) {
			return;
		}
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		// When setVisible returns, the dialog is hidden so just return.
	}

	private boolean initialize() {

		setLayout(new GridBagLayout());
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

		// Add graph data name text
		GUIUtils.addAligned(this, new JLabel("Graph Data Name: "), 0);
		ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
		// The verifier is seeded with the keys already in the graph's data collection, so the name
		// check runs against existing data names.
		nameVerifier.setNames(graph.getDataCollection().getDataKeys());
		GUIUtils.addAligned(this, graphDataNameField, 0);

		// children
		JPanel nodePanel = new JPanel();
		nodePanel.setLayout(new BoxLayout(nodePanel, BoxLayout.PAGE_AXIS));
		GUIUtils.addAligned(nodePanel, new JLabel("Child Type:"), 0);
		nodeTypePanel = new SelectOrCreateNodeTypePanel(graph.getObservableGraph(),
				true);
		nodeTypePanel.setShowInvalid(false);
		GUIUtils.addAligned(nodePanel, nodeTypePanel, 0);
		GUIUtils.addAligned(nodePanel, new JLabel("Child Attribute:"), 0);
		// The panel is built for String, Indexed attributes and scoped to the chosen child type,
		// which actionPerformed follows.
		attributePanel = new SelectOrCreateAttributePanel(graph.getObservableGraph(), DataType.String, AttributeKind.Indexed);
		attributePanel.setShowInvalid(false);
		// The attribute list is scoped to the initially selected child type before the listener is
		// attached, so the two panels start consistent.
		attributePanel.setObjectType(nodeTypePanel.select());
		nodeTypePanel.addActionListener(this);
		GUIUtils.addAligned(nodePanel, attributePanel, 0);

		GUIUtils.addAligned(this, nodePanel, 0);

		// Statistics type
		GUIUtils.addAligned(this, new JLabel("Statistic Type: "), 0);
		GUIUtils.addAligned(this, statisticsTypeComboBox, 0);

		// Ok Cancel Button
		okCancelPanel = new OkCancelPanel("Add Subset Statistics");
		okCancelPanel.addActionListener(this);
		okCancelPanel.setAlignmentX(RIGHT_ALIGNMENT);
		GUIUtils.addAligned(this, okCancelPanel, 0);

		// Add validation of fields.
		validator = new DialogTextValidator();
		validator.addField(graphDataNameField, nameVerifier);
		validator.addObserver(this);
		// Sets the OK button's initial state. update re-runs the same check whenever the validator
		// notifies its observers.
		okCancelPanel.okButton.setEnabled(validator.verify());
		return true;
	}

	/**
	 * A child type change scopes the attribute list to that type. Both buttons only close the
	 * dialog. The caller reads which one was pressed from okCancelPanel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A child type change returns early so the dialog stays open. Only the OK and Cancel
		// buttons fall through to dispose.
		if (e.getSource() == nodeTypePanel) {
			attributePanel.setObjectType(nodeTypePanel.select());
			return;
		} else if (e.getSource() == okCancelPanel.okButton) {
			// Do nothing
		} else if (e.getSource() == okCancelPanel.cancelButton) {
			// Do nothing
		}
		// Disposing releases the blocking setVisible call in the constructor.
		dispose();
	}

	@Override
	public void update(Observable o, Object arg) {
		okCancelPanel.okButton.setEnabled(validator.verify());
	}

}
