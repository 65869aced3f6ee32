package org.syritro.gui.swing.panel;

import com.sparsity.sparksee.gdb.Type;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.syritro.dex.GraphUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;

/**
 * This component provides a combination of field and selection
 * windows for edge types. It provides support for picking from
 * an existing edge type in the graph, or creating a new edge type.
 *
 */
	public class SelectOrCreateEdgeTypePanel extends SelectOrCreateTypePanel implements ActionListener {

		/**
		 * A null default means the matching check box is shown and read when the type is created.
		 */
		public Boolean defaultDirected;
		public Boolean defaultNeighbors;

		public JCheckBox directedCheckBox = null;
		public JCheckBox neighborsCheckBox = null;

		/**
		 * Select or create an edge type panel
		 * @param graph - the graph
		 * @param directed - if true, directed edges will automatically be implied; if false, undirected edges will be implied
		 * if null, a field will be provided for selecting directed or undirected
		 * @param neighbors - if true, clustered neighbors will automatically be implied; if false, edges will not be
		 * clustered; if null, a field will be provided to specify clustering options
		 */
		public SelectOrCreateEdgeTypePanel(ObservableGraph graph, Boolean directed, Boolean neighbors) {
			this.graph = graph;
			// Two fixed rows, the type combo box and the name field, plus one per check box.
			int gridHeight = 2;

			this.defaultDirected = directed;
			if (directed == null) {
				directedCheckBox = new JCheckBox("Directed");
				// Check box events reach actionPerformed, which does not toggle fields for them
				// but still forwards them to listeners.
				directedCheckBox.addActionListener(this);
				gridHeight++;
			}

			this.defaultNeighbors = neighbors;
			if (neighbors == null) {
				neighborsCheckBox = new JCheckBox("Neighbors");
				neighborsCheckBox.addActionListener(this);
				gridHeight++;
			}
			
			setLayout(new GridLayout(gridHeight,1));

			typeListComboBoxModel = new TypeComboBoxModel(graph, false, true, false, true);
			typeComboBox = new JComboBox<Integer>(typeListComboBoxModel);
			typeComboBox.setRenderer(new TypeListCellRenderer(graph, "New"));
			typeComboBox.addActionListener(this);
		
			// Create a new edge type name verifier to make sure that any created
			// objects don't conflict with existing names
			ExistingNameVerifier objectVerifier = new ExistingNameVerifier();
			if (graph != null)
				objectVerifier.setNames(GraphUtils.getEdgeTypeNames(graph));
			typeNameField.setInputVerifier(objectVerifier);

			// Row order: type combo box, Directed, Neighbors, name field.
			add(typeComboBox);
			if (directedCheckBox != null) add(directedCheckBox);
			if (neighborsCheckBox != null) add(neighborsCheckBox);
			typeNameField.getDocument().addDocumentListener(this);
			add(typeNameField);
			typeNameField.setEnabled(nameFieldEnabled());
		}

		/**
		 * Selects the edge type with the given name; if none exists, the "new" entry is selected
		 * @param typeStr - the type name
		 * @param update - if true, the name is written to the new type field when it is enabled
		 */
		@Override
		public void attemptDefaultSelect(String typeStr, boolean update) {
			// Without a graph the selection is left unchanged.
			if (graph != null) {
				int key = graph.findType(typeStr);
				// A name that belongs to a node type is not accepted here; "New" is selected
				// instead.
				if (key != Type.InvalidType && graph.isTypeEdge(key)) {
					typeComboBox.setSelectedItem(key);
					return;
				}  else
					typeComboBox.setSelectedItem(Type.InvalidType);
			}
			// The name is written only when the name field is enabled, and before the fallback to
			// the first item.
			if (update) if (nameFieldEnabled())
				typeNameField.setText(typeStr);
			if (typeComboBox.getSelectedIndex() == -1 && typeComboBox.getItemCount() > 0) {
				typeComboBox.setSelectedIndex(0);
			}
		}

		@Override
		public void setShowInvalid(boolean showInvalid) {
			typeListComboBoxModel = new TypeComboBoxModel(graph, false, showInvalid, false, true);
			typeComboBox.setModel(typeListComboBoxModel);
			
			typeNameField.setEnabled(nameFieldEnabled());		
		}

		@Override
		public int select() {
			if (typeComboBox.getSelectedIndex() == -1) 
				return Type.InvalidType;
			else
				return ((Integer) typeComboBox.getSelectedItem()).intValue();
		}

		@Override
		public int selectOrCreate(ObservableGraph graph) {
			int output;
			// Requires a selected item; the cast of a null selection throws NullPointerException.
			if (((Integer) typeComboBox.getSelectedItem()).intValue() == Type.InvalidType) {
				final boolean directed;
				// A fixed default wins; otherwise the check box, which exists exactly when the
				// default is null, is read.
				if (defaultDirected != null)
					directed = defaultDirected.booleanValue();
				else
					directed = directedCheckBox.isSelected();

				final boolean neighbors;
				if (defaultNeighbors != null)
					neighbors = defaultNeighbors;
				else
					neighbors = neighborsCheckBox.isSelected();

				// Create the new edge type
				assert (typeNameField != null);
				// Assertions are only checked when the JVM runs with assertions enabled.
				assert (graph != null);
				output = graph.newEdgeType(typeNameField.getText(), directed, neighbors);
			} else {
				output = ((Integer) typeComboBox.getSelectedItem()).intValue();
			}
			return output;
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			typeComboBox.setEnabled(enabled);
			// On enable the name field and the check boxes follow the selection.
			typeNameField.setEnabled(enabled && nameFieldEnabled());
			
			if (!enabled)
			{
				if (neighborsCheckBox != null) neighborsCheckBox.setEnabled(enabled);
				if (directedCheckBox != null) directedCheckBox.setEnabled(enabled);
			}
			else
				this.setEnabled();
		}
		
		/**
		 * Check boxes are enabled when "New" is selected or when nothing is selected.
		 */
		private void setEnabled() {		
			Object selectedItem = typeComboBox.getSelectedItem();

			boolean enabled = true;
			if (selectedItem != null) {
				int typeKey = ((Integer) selectedItem).intValue();

				if (typeKey == Type.InvalidType)
					enabled = true;
				else
					enabled = false;
			}

			// the option check boxes only apply when a new edge type is being created
			if (neighborsCheckBox != null) neighborsCheckBox.setEnabled(enabled);
			if (directedCheckBox != null) directedCheckBox.setEnabled(enabled);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (arg0.getSource() == typeComboBox) {
				setEnabled();
			}
			// The base class toggles the name field and forwards the event to listeners.
			super.actionPerformed(arg0);
		}
	}
