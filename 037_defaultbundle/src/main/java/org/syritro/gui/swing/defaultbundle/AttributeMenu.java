/*
 * A menu item labelled with one graph attribute's name; choosing it constructs a new StatsDialog
 * for that graph and attribute.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.syritro.dex.ObservableGraph;

class AttributeMenu extends JMenuItem {

	private static final long serialVersionUID = -8853868553332329100L;

	AttributeMenu(final ObservableGraph og, final int attribute) {
		super(og.getAttribute(attribute).getName());
		addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new dialog is built on every click, and nothing keeps a reference to it.
				new StatsDialog(og, attribute);
			}
		});
	}

}
