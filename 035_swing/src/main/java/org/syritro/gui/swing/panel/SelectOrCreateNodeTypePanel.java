package org.syritro.gui.swing.panel;

import com.sparsity.sparksee.gdb.Type;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.syritro.dex.GraphUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;

/**
 * This component provides a combination of field and selection
 * windows for node types. It provides support for picking from
 * an existing node type in the graph, or creating a new type.
 * 
 *
 */
	public class SelectOrCreateNodeTypePanel extends SelectOrCreateTypePanel implements ActionListener {
		
		public SelectOrCreateNodeTypePanel(ObservableGraph graph, boolean showInvalid) {
			this.graph = graph;
			// Two rows: the type combo box and the name field.
			int gridHeight = 2;

			setLayout(new GridLayout(gridHeight,1));

			typeListComboBoxModel = new TypeComboBoxModel(graph, false, showInvalid, true, false);
			typeComboBox = new JComboBox<Integer>(typeListComboBoxModel);
			typeComboBox.setRenderer(new TypeListCellRenderer(graph, "New"));
			typeComboBox.addActionListener(this);
		
			// Create a new node type name verifier to make sure that any created
			// objects don't conflict with existing names
			ExistingNameVerifier objectVerifier = new ExistingNameVerifier();
			if (graph != null)
				objectVerifier.setNames(GraphUtils.getNodeTypeNames(graph));

			typeNameField.getDocument().addDocumentListener(this);
			typeNameField.setInputVerifier(objectVerifier);
			
			add(typeComboBox);
			add(typeNameField);
			typeNameField.setEnabled(nameFieldEnabled());
		}

		@Override
		public void setShowInvalid(boolean showInvalid) {
			typeListComboBoxModel = new TypeComboBoxModel(graph, false, showInvalid, true, false);
			typeComboBox.setModel(typeListComboBoxModel);
			
			typeNameField.setEnabled(nameFieldEnabled());		
		}
		
		/**
		 * Selects the node type with the given name; if none exists, the "new" entry is selected
		 * @param typeStr - the type name
		 * @param makeNew - if true, the name is written to the new type field when no type is selected
		 */
		@Override
		public void attemptDefaultSelect(String typeStr, boolean makeNew) {
			if (graph != null) {
				int key = graph.findType(typeStr);
				// A name that belongs to an edge type is not accepted here; "New" is selected
				// instead.
				if (key != Type.InvalidType && graph.isTypeNode(key)) {
					typeComboBox.setSelectedItem(key);
					return;
				} else
					typeComboBox.setSelectedItem(Type.InvalidType);
			}
			// Runs before the name is written, so the name lands only if the fallback selection is
			// also "New".
			if (typeComboBox.getSelectedIndex() == -1 && typeComboBox.getItemCount() > 0) {
				typeComboBox.setSelectedIndex(0);
			}
			
			if (makeNew && select() == Type.InvalidType)
				typeNameField.setText(typeStr);
		}
		
		@Override
		public int select() {
			// Assumes a selection exists whenever the list is not empty.
			if (typeComboBox.getItemCount() > 0)
				return ((Integer) typeComboBox.getSelectedItem()).intValue();
			else
				return Type.InvalidType;
		}

		@Override
		public int selectOrCreate(ObservableGraph graph) {
			int output;
			if (((Integer) typeComboBox.getSelectedItem()).intValue() == Type.InvalidType) {

				// Create the new node type
				output = graph.newNodeType(typeNameField.getText());
			} else {
				output = ((Integer) typeComboBox.getSelectedItem()).intValue();
			}
			return output;
		}

		@Override
		public void setEnabled(boolean enabled) {
			typeComboBox.setEnabled(enabled);
			
			// new node type name field should correspond to name verifier as necessary
			boolean verify = nameFieldEnabled();
			// The name field is usable only when the panel is enabled and "New" is selected.
			typeNameField.setEnabled(enabled && verify);		
		}
	}
