/*
 * Edits a TypeDescriptor through a combo box of type ids taken from the workspace graph and
 * filtered and labelled by the descriptor's options. getComponent must run first, with a non-null
 * graph, because getValue reads the combo and descriptor it sets.
 */
package org.syritro.parameter;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.workspace.WorkspaceGraph;

public class TypeEditor implements ItemEditor {

	TypeDescriptor descriptor;
	JComboBox<Integer> combo;

	public TypeEditor() {
	}

	@Override
	public Object getValue() {
		// Assumes something is selected; a null item fails the unboxing to int.
		return new TypeDescriptor(((Integer) combo.getSelectedItem()).intValue(), descriptor);
	}

	@Override
	public Component getComponent(WorkspaceGraph graph,
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		Parameter param = (Parameter) value;
		descriptor = (TypeDescriptor) param.getValue();
		ObservableGraph og = graph.getObservableGraph();
		combo = new JComboBox<>(new TypeComboBoxModel(og, descriptor.showGlobal, descriptor.showInvalid, descriptor.nodes, descriptor.edges));
		combo.setRenderer(new TypeListCellRenderer(og, descriptor.invalidName));
		// The int is boxed to Integer so it can match the model's Integer items.
		combo.setSelectedItem(descriptor.getType());
		return combo;
	}
}
