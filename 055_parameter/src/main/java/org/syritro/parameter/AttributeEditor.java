/*
 * Builds a panel of two linked combo boxes, one for an object type and one for an attribute of
 * that type, seeded from the AttributeDescriptor in the edited Parameter. getComponent must run
 * before getValue, because it creates the combos and stores the descriptor whose flags getValue
 * copies.
 */
package org.syritro.parameter;

import com.sparsity.sparksee.gdb.Type;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Editor component to select an attribute from the database and to
 * save it as an attribute descriptor.
 * 
 */
public class AttributeEditor implements ItemEditor {
	AttributeDescriptor ad;
	JComboBox<Integer> typeCombo;
	JComboBox<Integer> attributeCombo;
	private ObservableGraph og;
	
	public AttributeEditor() {
	}

	@Override
	public Object getValue() {
		// The selected id is unboxed, so with no selection this throws a NullPointerException.
		return new AttributeDescriptor(
				(int) attributeCombo.getSelectedItem(), ad);
	}

	@Override
	public Component getComponent(WorkspaceGraph graph, JTable table,
			Object value, boolean isSelected, int row, int column) {
		
		this.og = graph.getObservableGraph();
		Parameter pg = (Parameter) value;
		ad = (AttributeDescriptor) pg.getValue();

		int attId = ad.getAttribute();
		// If the attribute lookup throws, typeId stays InvalidType and the attribute model is
		// built without a type.
		int typeId = Type.InvalidType;
		
		try {
			typeId = og.getAttribute(attId).getTypeId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JPanel panel = new JPanel();
		
		typeCombo = new JComboBox<Integer>(new TypeComboBoxModel(og, ad.includeGlobal, false, 
				ad.node, ad.edge));
		typeCombo.setRenderer(new TypeListCellRenderer(og, null));
		
		typeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setAttributeComboModel(og, (int) ((JComboBox<?>) e.getSource()).getSelectedItem());
			}
		});

		// attributeCombo must exist before typeCombo.setSelectedItem runs below. That call fires
		// the action listener, which replaces attributeCombo's model.
		attributeCombo = new JComboBox<Integer>();
		setAttributeComboModel(og, typeId);
		attributeCombo.setRenderer(new AttributeListCellRenderer(og, null));
		
		typeCombo.setSelectedItem(typeId);
		// The attribute is selected last so it is picked in the model the listener left behind,
		// which was built for typeId.
		attributeCombo.setSelectedItem(attId);
		
		panel.add(typeCombo);
		panel.add(attributeCombo);
		
		return panel;
	}
	
	void setAttributeComboModel(ObservableGraph og, int typeId) {
		AttributeComboBoxModel cbm = new AttributeComboBoxModel(og, 
				ad.includeGlobal, ad.includeInvalid);
		// For InvalidType no object type is added, so the model is built from the two flags alone.
		if (typeId != Type.InvalidType) {
			cbm.addObjectType(typeId);
		}
		attributeCombo.setModel(cbm);
	}
}
