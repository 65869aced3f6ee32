/*
 * Gathers under one type the interfaces that JMenuItem implements, and defines four string keys,
 * each equal to its own constant name.
 */
package org.syritro.gui.swing.menu;

import java.awt.ItemSelectable;
import java.awt.MenuContainer;
import java.awt.image.ImageObserver;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

public interface GUIMenuItem extends Accessible, ImageObserver, ItemSelectable,
		MenuContainer, MenuElement, Serializable, SwingConstants {
	public final static String POPUP_ELEMENT = "POPUP_ELEMENT";
	public final static String FRAME_ELEMENT = "FRAME_ELEMENT";
	public final static String MENU_PATH = "MENU_PATH";
	public final static String MENU_GROUP = "MENU_GROUP";
}
