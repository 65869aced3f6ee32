/*
 * Combo box model over the fixed scope list that starts with SELECTION chosen; setSelectedItem
 * ignores any argument that is not a Scope, including null.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.ComboBoxModel;

public class ScopeListComboBoxModel extends ScopeListModel implements
		ComboBoxModel<Scope> {
	Scope selectedItem = Scope.SELECTION;

	@Override
	public Scope getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(Object x) {
		if (x instanceof Scope) {
			selectedItem = (Scope) x;
		}
	}

}
