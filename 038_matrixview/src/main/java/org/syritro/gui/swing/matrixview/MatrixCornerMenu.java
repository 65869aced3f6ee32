/*
 * A popup menu with a single checkbox bound to the corner's lockXY flag. Choosing it copies the
 * checkbox state, equalizes the header sizes and revalidates the whole matrix view.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class MatrixCornerMenu extends JPopupMenu implements ActionListener {
	MatrixCornerComponent component;
	JCheckBoxMenuItem lockItem;
	public MatrixCornerMenu(MatrixCornerComponent component) {
		this.lockItem = new JCheckBoxMenuItem("Lock Proportions");
		this.component = component;
		this.lockItem.setSelected(component.lockXY);
		this.lockItem.addActionListener(this);
		add(lockItem);
	}
	/**
	 * constrain runs whether the box was checked or cleared.
	 */
	public void actionPerformed(ActionEvent e) {
		this.component.lockXY = this.lockItem.isSelected();
		this.component.constrain();
		this.component.component.revalidateAll();
	}
}
