/*
 * Shows an "Attribute" menu whose entries are rebuilt on every open from og.findAttributes(type),
 * with one AttributeMenu per attribute whose kind is not Basic, so the menu follows attributes
 * added or removed since it was last opened.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.AttributeKind;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.dex.ObservableGraph;

class AttributesMenu extends JMenu {

	private static final long serialVersionUID = 1019596278261997760L;

	AttributesMenu(final ObservableGraph og, final int type) {
		super("Attribute");
		addMenuListener(new MenuListener() {

			@Override
			public void menuCanceled(MenuEvent arg0) {
			}

			@Override
			public void menuDeselected(MenuEvent arg0) {				
			}

			@Override
			public void menuSelected(MenuEvent arg0) {
				((JMenu)arg0.getSource()).removeAll();
				// Entries are rebuilt on each open, and only attributes of this type whose kind is
				// not Basic get one.
				for (Integer integer : og.findAttributes(type)) {
					int attribute = integer;
					if (og.getAttribute(attribute).getKind() != AttributeKind.Basic) {
						addChild(og, attribute);
					}
				}
			}
		});
	}

	void addChild(ObservableGraph og, int attribute) {
		// Each entry is repainted as it is added so it shows up in the open menu.
		add(new AttributeMenu(og, attribute));
		repaint();
	}

}
