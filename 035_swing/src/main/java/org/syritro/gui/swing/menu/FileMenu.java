/*
 * Builds the File menu and routes its items to the frame. Close removes the current graph from the
 * workspace service. Save, save-as, open and import go through the frame's file utilities.
 * Preferences opens a dialog, and exit asks the framework to close the frame. Each item is added
 * with one of the group names as its constraint. Before the menu pops up, the items that need an
 * open graph are enabled only when the frame has a current graph view, so setSwingFrame must be
 * called before the menu is shown or used.
 */
package org.syritro.gui.swing.menu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;

import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.preferences.PreferencesDialog;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

/**
 * 
 * File menu
 */
@SuppressWarnings("serial")
public class FileMenu extends SwingMenu implements ActionListener,
		ViewAwareComponent, SwingFrameBoundObject {

	/**
	 * Set through setSwingFrame; every action and the popup check read it without a null test.
	 */
	private SwingFrame swingFrame;
	
	public static final String OPEN_GROUP = "OPEN_GROUP";
	public static final String RECENT_GROUP = "RECENT_GROUP";
	public static final String CLOSE_GROUP = "CLOSE_GROUP";
	public static final String SAVE_GROUP = "SAVE_GROUP";
	public static final String IMPORT_EXPORT_GROUP = "IMPORT_EXPORT_GROUP";
	public static final String PREFERENCES_GROUP = "PREFERENCES_GROUP";
	public static final String EXIT_GROUP= "EXIT_GROUP";

	private JMenuItem importMenuItem;
	private JMenuItem openFile;
	private NewMenu newMenu;

	private JMenuItem saveFile;

	private JMenuItem saveFileAs;

	private JMenuItem exitMenuItem;

	private JMenuItem closeFile;

	private JMenuItem preferences;

	/**
	 * Constructor default
	 */
	public FileMenu() {
		super("File");
		init();
	}

	private void init() {

		openFile = new JMenuItem("Open...");
		newMenu = new NewMenu();

		saveFile = new JMenuItem("Save");
		saveFileAs = new JMenuItem("Save As...");

		exitMenuItem = new JMenuItem("Exit");

		closeFile = new JMenuItem("Close");

		importMenuItem = new JMenuItem("Import...");

		preferences = new JMenuItem("Preferences...");

		openFile.addActionListener(this);
		saveFile.addActionListener(this);
		saveFileAs.addActionListener(this);
		importMenuItem.addActionListener(this);
		exitMenuItem.addActionListener(this);
		closeFile.addActionListener(this);
		preferences.addActionListener(this);

		this.setMnemonic(KeyEvent.VK_F);

		openFile.setMnemonic(KeyEvent.VK_O);
		openFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		saveFileAs.setMnemonic(KeyEvent.VK_A);
		// Save As adds Shift to the Save shortcut, giving Shift plus the menu key plus S.
		saveFileAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				InputEvent.SHIFT_MASK
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		saveFile.setMnemonic(KeyEvent.VK_S);
		saveFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		exitMenuItem.setMnemonic(KeyEvent.VK_X);

		closeFile.setMnemonic(KeyEvent.VK_C);
		// Close is bound to the W key, while its mnemonic is C.
		closeFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// The OS name is lowercased so that any name containing mac, such as Mac OS X, gets the
		// Meta+Comma binding; every other system gets Ctrl+Comma with P as the mnemonic.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") != -1) {
			preferences.setMnemonic(KeyEvent.VK_COMMA);
			preferences.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA,
					InputEvent.META_MASK));
		} else {
			preferences.setMnemonic(KeyEvent.VK_P);
			preferences.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA,
					InputEvent.CTRL_MASK));
		}


		this.add(this.newMenu, FileMenu.OPEN_GROUP);
		this.add(this.openFile, FileMenu.OPEN_GROUP);
		this.add(new RecentMenu(), FileMenu.RECENT_GROUP);
		this.add(this.closeFile, FileMenu.CLOSE_GROUP);
		this.add(this.saveFile, FileMenu.SAVE_GROUP);
		this.add(this.saveFileAs, FileMenu.SAVE_GROUP);
		this.add(this.importMenuItem, FileMenu.IMPORT_EXPORT_GROUP);
		this.add(this.preferences, FileMenu.PREFERENCES_GROUP);
		this.add(this.exitMenuItem, FileMenu.EXIT_GROUP);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == closeFile) {
			// With no current graph view there is nothing to close, so the click is ignored.
			if (this.swingFrame.getCurrentGraphViewComponent() == null) {
				return;
			}
			this.swingFrame
					.getSwingFramework()
					.getWorkspaceService()
					.removeGraph(
							this.swingFrame.getCurrentGraphViewComponent()
									.getWorkspaceGraph());
		} else if (source == saveFile) {
			try {
				this.swingFrame.getFileUtilities().saveFile();
			} catch (Exception ex) {
				SwingExceptionDialog.getInstance().setText(ex);
			}
		} else if (source == this.preferences) {
			// A new preferences dialog is built for this frame on each click.
			new PreferencesDialog(this.swingFrame).setVisible(true);
		} else if (source == exitMenuItem) {
			this.swingFrame.getSwingFramework().closeSwingFrame(this.swingFrame);
		} else if (source == saveFileAs) {
			try {
				this.swingFrame.getFileUtilities().saveFileAs();
			} catch (Exception ex) {
				SwingExceptionDialog.getInstance().setText(ex);
			}
		} else if (source == openFile) {
			try {
				this.swingFrame.getFileUtilities().openFile();
			} catch (Exception ex) {
				SwingExceptionDialog.getInstance().setText(ex);
			}
		} else if (source == importMenuItem) {
			try {
				this.swingFrame.getFileUtilities().importFile();
			} catch (Exception ex) {
				SwingExceptionDialog.getInstance().setText(ex);
			}
		}
	}

	@Override
	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		this.swingFrame = guiFrame;
	}

	@Override
	public void setCurrentView(View curView) {

	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
		// Close, save, save-as and import need a graph; new, open, recent, preferences and exit
		// keep whatever state they had.
		boolean isGraph = this.swingFrame.getCurrentGraphViewComponent() != null;
		closeFile.setEnabled(isGraph);
		saveFile.setEnabled(isGraph);
		saveFileAs.setEnabled(isGraph);
		importMenuItem.setEnabled(isGraph);
		super.popupMenuWillBecomeVisible(arg0);
	}
}
