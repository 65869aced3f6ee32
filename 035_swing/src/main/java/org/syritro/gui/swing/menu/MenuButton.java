/*
 * Shows a leading control (a button or an icon label, or none) beside a small bullet button in one
 * panel, and pops up a menu under the bullet when it is pressed. Every constructor adds the
 * leading component first, then calls buildMenuButton, then setMenu. That order puts the bullet
 * after the leading control and creates it before setMenu touches it. The panel is the bullet's
 * action listener, and the bullet is hidden while no menu is set.
 */
package org.syritro.gui.swing.menu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.SwingGUIConstants;

/**
 * Extends JPanel to embed a button or label and a menu button that shows a
 * popup menu.
 */
public class MenuButton extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Null for the menu-only and icon-label constructors; getAction returns null in that case.
	 */
	private final AbstractButton button;
	/**
	 * May be null; setMenu then keeps the bullet hidden so the user cannot open a missing menu.
	 */
	private JPopupMenu jMenu;

	private JButton menuButton;

	public MenuButton(AbstractButton jButton, JPopupMenu jPopupMenu) {
		button = jButton;

		// Strips margin, fill and border so the embedded button sits flush against the bullet.
		button.setMargin(new Insets(1, 1, 1, 1));
		button.setOpaque(false);
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		add(button);
		buildMenuButton();
		this.setMenu(jPopupMenu);
	}

	public MenuButton(JPopupMenu jPopupMenu) {
		button = null;
		buildMenuButton();
		this.setMenu(jPopupMenu);
	}

	@Override
	public Dimension getPreferredSize() {
		// Preferred and maximum size both report the minimum, so layouts never stretch the panel
		// beyond its packed contents.
		return getMinimumSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getMinimumSize();
	}

	
	private void buildMenuButton() {
		
		// The doubled bullet icon is chosen when the framework reports large fonts.
		if (SwingFramework.isLargeFonts()){
			menuButton = new JButton(SwingGUIConstants.MENU_BULLET_2X);
		} else {
			menuButton = new JButton(SwingGUIConstants.MENU_BULLET);
			
		}
		menuButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		menuButton.setMargin(new Insets(1, 1, 1, 1));
		menuButton.setOpaque(false);
		menuButton.addActionListener(this);
		add(menuButton);
	}

	public Action getAction() {
		if (button == null)
			return null;
		return button.getAction();
	}

	public void setMenu(JPopupMenu jPopupMenu) {
		jMenu = jPopupMenu;
		menuButton.setVisible(jMenu != null);
	}

	public MenuButton(Icon buttonIcon, String buttonToolTip,
			JPopupMenu jPopupMenu) {
		button = null;

		JLabel icon = new JLabel(buttonIcon);
		icon.setIconTextGap(0);
		icon.setToolTipText(buttonToolTip);
		icon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		add(icon);

		buildMenuButton();
		this.setMenu(jPopupMenu);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component component = (Component) e.getSource();

		Dimension size = component.getSize();
		// Anchors the popup at x 0 and y equal to the bullet's height, directly below it; for a
		// bullet 16 pixels high the menu opens at (0, 16) relative to the bullet.
		jMenu.show(component, 0, size.height);
	}

	public void setMenuEnabled(boolean enabled) {
		menuButton.setEnabled(enabled);
	}

	public boolean getMenuEnabled() {
		return menuButton.isEnabled();
	}

	/**
	 * Compares by identity, not equals; with no menu set it yields false even for a null argument.
	 */
	public boolean equalsMenu(JPopupMenu jPopupMenu) {
		if (jMenu == null)
			return false;
		if (jMenu == jPopupMenu)
			return true;

		return false;
	}

}
