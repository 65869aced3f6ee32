/*
 * Submenu for one type, labelled with the type's name, or with Global Attributes for
 * Type.GlobalType. Its contents are rebuilt each time it is opened: cleared, then filled with a
 * single AttributesMenu for that type.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.Type;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.dex.ObservableGraph;

class TypeMenu extends JMenu {
    private static final long serialVersionUID = 8651718129527489081L;

	TypeMenu(final ObservableGraph og, final int type) {
		super(getName(og,type));
		addMenuListener(new MenuListener() {
			@Override
			public void menuCanceled(MenuEvent e) {
				// just ignore
			}

			@Override
			public void menuDeselected(MenuEvent e) {
				// just ignore
			}

			@Override
			public void menuSelected(MenuEvent e) {
				((JMenu) e.getSource()).removeAll();
				addChild(og, type);
			}
		});
	}
	
	void addChild(final ObservableGraph og, final int type) {
		add(new AttributesMenu(og, type));
		repaint();
	}
	
	/**
	 * Static because the constructor calls it inside super(...), before the instance exists.
	 */
	static String getName(final ObservableGraph og, int type) {
		if (type == Type.GlobalType) {
			return "Global Attributes";
		} else {
			return og.getType(type).getName();
		}
	}
}
