/*
 * Combo box model over the filtered data types that keeps the selection as an index and returns
 * null when that index is past the end of the list.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.DataType;

import javax.swing.ComboBoxModel;

public class DataTypeComboBoxModel extends DataTypeListModel implements ComboBoxModel<DataType> {

	int selectedIndex = 0;

	@Override
	public Object getSelectedItem() {
		if (selectedIndex < dataTypes.size())
			return dataTypes.get(selectedIndex);
		else
			return null;
	}

	/**
	 * When several items match, the last one wins, and an unknown item leaves the selection
	 * unchanged.
	 */
	@Override
	public void setSelectedItem(Object anItem) {
		for (int i = 0; i < dataTypes.size(); i++) {
			if (dataTypes.get(i).equals(anItem))
				selectedIndex = i;
		}
	}

	

}
