/*
 * Builds the Edit menu (cut, copy, paste, paste special, merge and two delete items) and turns
 * each click into a call on the frame's edit utilities for the current graph view. The frame must
 * be set through setSwingFrame before any item fires, since actionPerformed reads it without a
 * check. Every instance registers with one static observable, and its notifications land in the
 * empty update().
 */
package org.syritro.gui.swing.menu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

@SuppressWarnings("serial")
public class EditMenu extends SwingMenu implements ActionListener, Observer,
		SwingFrameBoundObject {
	public static final String CCP_GROUP = "CCP_GROUP";
	public static final String DELETE_GROUP = "DELETE_GROUP";

	public JMenuItem cutMenuItem;
	public JMenuItem copyMenuItem;
	public JMenuItem pasteMenuItem;
	public JMenu pasteSpecialMenu;
	public JMenuItem mergeMenuItem;
	public JMenuItem deleteNodesMenuItem;
	public JMenuItem deleteEdgesMenuItem;
	/**
	 * Shared by all EditMenu instances; each one adds itself as an observer in init, so the
	 * observer list grows with each menu built.
	 */
	private static EditMenuObservable observable = new EditMenuObservable();
	SwingFrame swingFrame;

	public EditMenu() {
		super("Edit");
		init();
	}

	private void init() {
		EditMenu.observable.addObserver(this);
		cutMenuItem = new JMenuItem("Cut");
		cutMenuItem.setMnemonic(KeyEvent.VK_X);
		// The shortcut uses the platform menu key mask, so it is Ctrl+X on most systems and
		// Command+X on macOS; copy and paste follow the same pattern.
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		cutMenuItem.addActionListener(this);
		this.add(cutMenuItem, EditMenu.CCP_GROUP);
		copyMenuItem = new JMenuItem("Copy");
		copyMenuItem.setMnemonic(KeyEvent.VK_C);
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyMenuItem.addActionListener(this);
		this.add(copyMenuItem, EditMenu.CCP_GROUP);
		pasteMenuItem = new JMenuItem("Paste");
		pasteMenuItem.setMnemonic(KeyEvent.VK_V);
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		pasteMenuItem.addActionListener(this);
		this.add(pasteMenuItem, EditMenu.CCP_GROUP);
		pasteSpecialMenu = new JMenu("Paste Special");
		this.add(pasteSpecialMenu, EditMenu.CCP_GROUP);
		mergeMenuItem = new JMenuItem("Merge...");
		mergeMenuItem.addActionListener(this);
		this.add(mergeMenuItem, EditMenu.CCP_GROUP);
		
		// The two delete items sit below a separator and are added without a group constraint.
		this.addSeparator();
		deleteNodesMenuItem = new JMenuItem("Delete Nodes");
		deleteNodesMenuItem.addActionListener(this);
		this.add(deleteNodesMenuItem);
		deleteEdgesMenuItem = new JMenuItem("Delete Edges");
		deleteEdgesMenuItem.addActionListener(this);
		this.add(deleteEdgesMenuItem);
	}

	public void update() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		GraphView view = swingFrame.getCurrentGraphViewComponent();
		ObjectsSelectorView objectsSelectorView = null;
		// Actions apply only when the current view can hold a selection; for any other view, or
		// for none, clicks do nothing.
		if (view instanceof ObjectsSelectorView) {
			objectsSelectorView = (ObjectsSelectorView) view;
		}
		Object source = e.getSource();
		if (objectsSelectorView != null) {
			if (source == cutMenuItem) {
				// Cut copies before deleting, so the selection still exists at the moment it is
				// copied.
				swingFrame.getEditUtilities().copy(objectsSelectorView);
				swingFrame.getEditUtilities().deleteNodes(objectsSelectorView);
			} else if (source == copyMenuItem) {
				swingFrame.getEditUtilities().copy(objectsSelectorView);
			} else if (source == pasteMenuItem) {
				swingFrame.getEditUtilities().paste(objectsSelectorView);
			} else if (source == mergeMenuItem) {
				swingFrame.getEditUtilities().merge(objectsSelectorView);
			} else if (source == deleteNodesMenuItem){
				swingFrame.getEditUtilities().deleteNodes(objectsSelectorView);
			} else if (source == deleteEdgesMenuItem){
				swingFrame.getEditUtilities().deleteEdges(objectsSelectorView);
			}
		}
	}

	private static class EditMenuObservable extends Observable {
		/**
		 * Redeclaring the protected method in this nested class makes it callable from code in
		 * this package.
		 */
		@Override
		protected void setChanged() {
			super.setChanged();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		update();
	}

	@Override
	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		swingFrame = guiFrame;
	}
}
