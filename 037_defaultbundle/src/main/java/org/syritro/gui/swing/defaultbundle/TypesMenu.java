/*
 * Top-level Type menu whose entries are rebuilt on each opening from the graph's current types.
 * The global type comes first, then each type from findTypes in order. A type appears only if it
 * has at least one attribute, and each entry is a TypeMenu.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.Type;

import java.util.Random;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.syritro.dex.ObservableGraph;

class TypesMenu extends JMenu {
    private static final long serialVersionUID = -5598666696155776413L;
    public static Random random = new Random();

	TypesMenu(final ObservableGraph og) {
		super("Type");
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
				if (!og.findAttributes(Type.GlobalType).isEmpty()) {
					addType(og, Type.GlobalType);
				}
				for (int type : og.findTypes()) {
					if (!og.findAttributes(type).isEmpty()) {
						addType(og, type);
					}
				}
			}
		});
	}
	
	void addType(final ObservableGraph og, final int type) {
		add(new TypeMenu(og, type));
		repaint();
	}
}
