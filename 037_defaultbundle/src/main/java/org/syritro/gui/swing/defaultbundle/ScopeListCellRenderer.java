/*
 * Renders Scope values in a list or combo box with a fixed English label for each enum constant.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ScopeListCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		assert (value instanceof Scope);
		Scope x = (Scope) value;
		// The superclass call comes first so it applies the selection colours and focus border;
		// only the text is then replaced, overwriting the default toString() label.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		if (x == Scope.ALL) {
			super.setText("All");
		} else if (x == Scope.INVERSE) {
			super.setText("Inverse");
		} else if (x == Scope.PREFERENCE) {
			super.setText("Preference");
		} else if (x == Scope.SELECTION) {
			super.setText("Selection");
		} else if (x == Scope.SINGLE) {
			super.setText("Single");
		}
		return this;
	}

}
