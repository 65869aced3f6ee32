/*
 * Top-level Analysis menu, mnemonic A, holding a single DynamicAttributeMenu; the frame it is
 * bound to is passed down so the submenu can reach the current graph view.
 */
package org.syritro.analysis.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;

public class AnalysisMenu extends SwingMenu implements ActionListener,
		GUIMenuItem, SwingFrameBoundObject {

	DynamicAttributeMenu dynamicAttributeMenu;
	
	
	public AnalysisMenu() {
		super("Analysis");
		// Created before init because init adds it to this menu.
		dynamicAttributeMenu = new DynamicAttributeMenu();
		init();
	}

	private void init() {
		setMnemonic(KeyEvent.VK_A);
		add(dynamicAttributeMenu);
	}

	/**
	 * Does nothing; the submenu's items handle the clicks.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
	}

	@Override
	public SwingFrame getSwingFrame() {
		// The frame is kept only by the submenu, so this always returns null.
		return null;
	}

	@Override
	public void setSwingFrame(SwingFrame swingFrame) {
		dynamicAttributeMenu.setSwingFrame(swingFrame);
	}

}
