/*
 * Lists every AnsiKeyEnum constant in declaration order, reading size and elements from the enum
 * itself, not from elements added to the model.
 */
package org.syritro.gui.swing.keys;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

@SuppressWarnings("serial")
public class AnsiKeyListModel extends DefaultListModel<AnsiKeyEnum> implements ListModel<AnsiKeyEnum> {

@Override
public AnsiKeyEnum getElementAt(int arg0) {
	return AnsiKeyEnum.values()[arg0];
}

@Override
public int getSize() {
	return AnsiKeyEnum.values().length;
}
}
