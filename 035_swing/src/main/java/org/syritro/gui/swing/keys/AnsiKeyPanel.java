/*
 * Shows a panel holding one list of all AnsiKeyEnum constants, backed by AnsiKeyListModel.
 */
package org.syritro.gui.swing.keys;

import javax.swing.JList;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AnsiKeyPanel extends JPanel {
	
	public AnsiKeyPanel() {
		JList<AnsiKeyEnum> keyList = new JList<AnsiKeyEnum>();
		keyList.setModel(new AnsiKeyListModel());
		add(keyList);
	}
	
}
