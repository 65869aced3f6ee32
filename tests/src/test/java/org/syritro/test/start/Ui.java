package org.syritro.test.start;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.test.Framework;
import org.syritro.workspace.GUIFramework;

/** Finding and clicking things in the running program's windows, as a user does. */
final class Ui {

	private Ui() {
	}

	/**
	 * The first window, after the focus event a user's click gives it (its menus act on the frame that last had focus;
	 * under a window manager another JVM's window may hold the real focus).
	 */
	static SwingFrame focusedFrame() throws Exception {
		SwingFrame swingFrame = ((SwingFramework) Framework.service(GUIFramework.class)).iterator().next();
		SwingUtilities.invokeAndWait(() -> swingFrame
				.windowGainedFocus(new WindowEvent(swingFrame.getFrame(), WindowEvent.WINDOW_GAINED_FOCUS)));
		return swingFrame;
	}

	/** The menu bar item "menu > ... > item" of the frame (first match in menu order, through submenus). */
	static JMenuItem item(SwingFrame frame, String menu, String item) {
		JMenuBar bar = frame.getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (menu.equals(bar.getMenu(i).getText())) {
				JMenuItem found = item(bar.getMenu(i), item);
				assertNotNull(menu + " > " + item, found);
				return found;
			}
		}
		throw new AssertionError("no menu " + menu);
	}

	/** The first menu item with the text, searched through submenus; null if there is none. */
	static JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			if (c instanceof JMenu && item((JMenu) c, text) != null) {
				return item((JMenu) c, text);
			}
		}
		return null;
	}

	/** Clicks a menu item and waits for its action to return. */
	static void click(SwingFrame frame, String menu, String item) throws Exception {
		SwingUtilities.invokeAndWait(item(frame, menu, item)::doClick);
	}

	/** Clicks a menu item whose action opens a modal dialog (returns at once). */
	static void clickLater(SwingFrame frame, String menu, String item) {
		SwingUtilities.invokeLater(item(frame, menu, item)::doClick);
	}

	/** The first component of the type in a shown window (waits up to 10 s), or null. */
	static <T> T shown(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					List<T> found = components(w, type);
					if (!found.isEmpty()) {
						return found.get(0);
					}
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The button with the text in a shown dialog (waits up to 10 s), or null. */
	static javax.swing.AbstractButton shownButton(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					for (javax.swing.AbstractButton b : components(w, javax.swing.AbstractButton.class)) {
						if (text.equals(b.getText())) {
							return b;
						}
					}
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	static <T> List<T> components(Container root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				out.add(type.cast(c));
			}
			if (c instanceof Container) {
				out.addAll(components((Container) c, type));
			}
		}
		return out;
	}
}
