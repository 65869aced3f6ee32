/*
 * Extends the list model with a current selection for a combo box. selectedIndex uses the same
 * index space as getElementAt: with createNew, index 0 is the createNewString entry and data names
 * start at 1.
 */
package org.syritro.gui.swing;

import javax.swing.ComboBoxModel;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;

public class GraphDataComboBoxModel extends GraphDataListModel implements
		ComboBoxModel<String> {

	int selectedIndex;

	public GraphDataComboBoxModel(
			DataCollection dataCollection,
			Class<? extends Data> graphDataClass, boolean createNew) {
		super(dataCollection, graphDataClass, createNew);

		// Starts on the first data name, which is index 1 when the New entry occupies 0. With no
		// names, 0 gives the New entry if createNew is set, otherwise null.
		if (delegate.size() == 0) {
			selectedIndex = 0;
		} else if (createNew) {
			selectedIndex = 1;
		} else {
			selectedIndex = 0;
		}
	}

	@Override
	public Object getSelectedItem() {
		if (createNew) {
			if (selectedIndex == 0) {
				return createNewString;
			} else {
				if (selectedIndex - 1 < delegate.size() && delegate.size() > 0) {
					return delegate.get(selectedIndex - 1);
				} else {
					return null;
				}
			}
		} else {
			if (selectedIndex < delegate.size() && delegate.size() > 0) {
				return delegate.get(selectedIndex);
			} else {
				return null;
			}
		}
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// Compared by identity, so only the shared constant selects the New entry.
		if (anItem == GraphDataListModel.createNewString) {
			assert (createNew);
			selectedIndex = 0;
		} else {
			// There is no break, so the last equal name wins. When no name matches, the selection
			// stays as it was.
			for (int i = 0; i < delegate.size(); i++) {
				if (delegate.get(i).equals(anItem)) {
					if (createNew) {
						selectedIndex = i + 1;
					} else {
						selectedIndex = i;
					}
				}
			}
		}
	}

}
