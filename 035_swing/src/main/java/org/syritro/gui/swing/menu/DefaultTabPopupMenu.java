/*
 * Builds the right-click menu of a tabbed panel: the view submenu, a split submenu and a merge
 * item, all routed to one action handler that works on the panel held by the view menu.
 * setSwingTabbedPanel must run before any item fires, because actionPerformed reads the panel from
 * viewMenu without a check.
 */
package org.syritro.gui.swing.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.frame.SwingTabbedPanel;

@SuppressWarnings("serial")
public class DefaultTabPopupMenu extends JPopupMenu implements ActionListener {
	ViewMenu viewMenu;
	JMenuItem horizontalSplit = new JMenuItem("Horizontally");
	JMenuItem verticalSplit = new JMenuItem("Vertically");
	JMenuItem merge = new JMenuItem("Merge Tabs");

	public DefaultTabPopupMenu() {
		viewMenu = new ViewMenu();
		add(viewMenu,"STUFF");
		addSeparator();
		JMenu splitMenu = new JMenu("Split Tabs");
		horizontalSplit.addActionListener(this);
		verticalSplit.addActionListener(this);
		splitMenu.add(horizontalSplit);
		splitMenu.add(verticalSplit);
		add(splitMenu);
		merge.addActionListener(this);
		add(merge);

	}
	
	public void setSwingTabbedPanel(SwingTabbedPanel swingTabbedPanel){
		this.viewMenu.setSwingTabbedPanel(swingTabbedPanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == horizontalSplit) {
			// A horizontal split passes false and a vertical split passes true.
			viewMenu.swingTabbedPanel.split(false);
		} else if (e.getSource() == verticalSplit) {
			viewMenu.swingTabbedPanel.split(true);
		} else if (e.getSource() == merge) {
			// The merge is carried out by the owner of this panel, which receives the panel
			// itself.
			viewMenu.swingTabbedPanel.getOwner()
					.merge(viewMenu.swingTabbedPanel);
		}
	}
}
