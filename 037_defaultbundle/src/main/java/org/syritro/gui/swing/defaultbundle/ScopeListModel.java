/*
 * Fixed list of three scopes, SELECTION, INVERSE and ALL, in that order; any other index yields
 * null instead of throwing.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.DefaultListModel;

public class ScopeListModel extends DefaultListModel<Scope> {
	@Override
	public Scope getElementAt(int index) {
		if (index == 0) {
			return Scope.SELECTION;
		} else if (index == 1) {
			return Scope.INVERSE;
		} else if (index == 2) {
			return Scope.ALL;
		} else {
			return null;
		}
	}

	@Override
	public int getSize() {
		return 3;
	}

}
