/*
 * Lays out three labelled combo boxes in a three-row grid, for the chromosome, start and end
 * attributes. Each box gets its own OIDMapKeyComboBoxModel, filled with every node type found in
 * the graph except -1. Each also gets a renderer tagged with its field's label.
 * ChromosomeSortDialog reads the chosen keys straight from these package-private fields.
 */
package org.syritro.analysis.chromosome;

import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Chromosome Sort Panel drops down key attributes used to sort the selected
 * nodes.
 */
public class ChromosomeSortPanel extends JPanel {
	/**
	 * Package-private so ChromosomeSortDialog can read the selected item of each box.
	 */
	JComboBox<OIDMapKey> chromosomeSourceBox;
	JComboBox<OIDMapKey> startSourceBox;
	JComboBox<OIDMapKey> endSourceBox;

	public ChromosomeSortPanel(WorkspaceGraph graph) {
		// Three rows of two cells, filled in add order: each label, then its box.
		this.setLayout(new GridLayout(3, 2));

		// The set drops repeated types from findNodeTypes, so each type is added to a model once.
		Collection<Integer> types = new HashSet<Integer>();

		for (Integer type : graph.getObservableGraph().findNodeTypes()) {
			types.add(type);
		}

		// Chromosome Attributes (type -1 is skipped)
		OIDMapKeyComboBoxModel chromosomeModel = new OIDMapKeyComboBoxModel(graph, true, false);
		this.chromosomeSourceBox = new JComboBox<OIDMapKey>();

		for (Integer type : types) {
			// Type -1 is never offered as a source for any of the three boxes.
			if (type.intValue() != -1) {
				chromosomeModel.addObjectType(type);
			}
		}

		// The model is attached only after all types are added.
		this.chromosomeSourceBox.setModel(chromosomeModel);
		this.chromosomeSourceBox.setRenderer(new OIDMapKeyListCellRenderer(graph.getObservableGraph(), "Chromosome"));
		this.add(new JLabel("Chromosome"));
		this.add(chromosomeSourceBox);

		// Start Attributes
		OIDMapKeyComboBoxModel startModel = new OIDMapKeyComboBoxModel(graph, true, false);
		// A separate model per box keeps the three selections independent.
		this.startSourceBox = new JComboBox<OIDMapKey>();

		for (Integer type : types) {
			if (type.intValue() != -1) {
				startModel.addObjectType(type);
			}
		}

		this.startSourceBox.setModel(startModel);
		this.startSourceBox.setRenderer(new OIDMapKeyListCellRenderer(graph.getObservableGraph(), "Start"));
		this.add(new JLabel("Start Position"));
		this.add(startSourceBox);

		// End Attributes
		OIDMapKeyComboBoxModel endModel = new OIDMapKeyComboBoxModel(graph, true, false);
		this.endSourceBox = new JComboBox<OIDMapKey>();

		for (Integer type : types) {
			if (type.intValue() != -1) {
				endModel.addObjectType(type);
			}
		}

		this.endSourceBox.setModel(endModel);
		// The renderer's label tag differs per box: "Chromosome", "Start" and "End".
		this.endSourceBox.setRenderer(new OIDMapKeyListCellRenderer(graph.getObservableGraph(), "End"));
		this.add(new JLabel("End Position"));
		this.add(endSourceBox);
	}
}
