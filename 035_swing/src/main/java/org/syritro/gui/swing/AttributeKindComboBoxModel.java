/*
 * Combo box model over the filtered attribute kinds that keeps the selection as an index and
 * returns null when that index is past the end of the list.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.AttributeKind;

import javax.swing.ComboBoxModel;

public class AttributeKindComboBoxModel extends AttributeKindListModel
		implements ComboBoxModel<AttributeKind> {

	int selectedIndex = 0;

	@Override
	public Object getSelectedItem() {
		if (selectedIndex < attributeKinds.size())
			return attributeKinds.get(selectedIndex);
		else
			return null;
	}

	/**
	 * An unknown item leaves the selection unchanged.
	 */
	@Override
	public void setSelectedItem(Object anItem) {
		for (int i = 0; i < attributeKinds.size(); i++) {
			if (attributeKinds.get(i).equals(anItem))
				selectedIndex = i;
		}
	}

	

}
