/*
 * Combo box model over a list of bundled services, keeping the selection as an index into the
 * inherited list.
 */
package org.syritro.gui.swing;

import java.util.List;

import javax.swing.ComboBoxModel;

import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;

public class BundledServiceComboBoxModel<K> extends
		BundledServiceJListModel<K> implements ComboBoxModel<BundledService<K>> {

	int selectedIndex = 0;

	public BundledServiceComboBoxModel(List<BundledService<K>> list) {
		super(list);

		// Passes the index 0 as an Integer, which setSelectedItem compares against the service
		// entries. Unless an entry equals it, the selection stays at its initial 0.
		setSelectedItem(selectedIndex);
	}

	public BundledServiceComboBoxModel(Class<K> serviceClass, String filter,
			BundleContext context) throws InvalidSyntaxException {
		super(serviceClass, filter, context);
		setSelectedItem(selectedIndex);
	}

	@Override
	public Object getSelectedItem() {
		// Returns null for an empty list.
		if (list.size() == 0) {
			return null;
		} else {
			return list.get(selectedIndex);
		}
	}

	/**
	 * A null entry matches a null item. The last matching entry wins, and an unmatched item leaves
	 * the index unchanged.
	 */
	@Override
	public void setSelectedItem(Object anItem) {

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == null) {
				if (anItem == null) {
					selectedIndex = i;
				}
			} else if (list.get(i).equals(anItem)) {
				selectedIndex = i;
			}
		}
	}

}
