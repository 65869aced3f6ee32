package org.syritro.test.views;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Drives the program's own windows as a user does: finds dialogs and components, clicks on the event thread. */
final class Ui {

	private Ui() {
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pause(50);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The showing dialog with this title, waited for. */
	static Dialog dialog(String title) {
		AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					found.set((Dialog) w);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T inner = find((Container) c, type, test);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	static <T extends Component> java.util.List<T> findAll(Container root, Class<T> type) {
		java.util.List<T> out = new java.util.ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				out.add(type.cast(c));
			}
			if (c instanceof Container) {
				out.addAll(findAll((Container) c, type));
			}
		}
		return out;
	}

	static <T extends Component> T find(Container root, Class<T> type) {
		return find(root, type, c -> true);
	}

	static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, c -> text.equals(c.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		return b;
	}

	/** A menu item reached by its texts from the menu bar (or a popup menu), each menu opened as a user opens it. */
	static JMenuItem menuItem(Container bar, String... path) {
		Container menu = bar;
		JMenuItem item = null;
		for (String text : path) {
			Container parent = menu;
			item = onEdt(() -> {
				if (parent instanceof JMenu) {
					if (!parent.isEnabled()) {
						throw new AssertionError(((JMenu) parent).getText() + " is disabled");
					}
					((JMenu) parent).setSelected(true);
					// menus that build their items when their popup opens (SortMenu)
					((JMenu) parent).setPopupMenuVisible(true);
					((JMenu) parent).setPopupMenuVisible(false);
				}
				Component[] items = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents()
						: parent instanceof JMenuBar || parent instanceof JPopupMenu ? parent.getComponents() : new Component[0];
				for (Component c : items) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						return (JMenuItem) c;
					}
				}
				return null;
			});
			if (item == null) {
				throw new AssertionError("no menu item " + text);
			}
			menu = item;
		}
		return item;
	}

	/** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
	static void clickLater(AbstractButton button) {
		if (!onEdt(button::isEnabled)) {
			throw new AssertionError(button.getText() + " is disabled");
		}
		SwingUtilities.invokeLater(button::doClick);
	}

	static void click(AbstractButton button) {
		if (!onEdt(button::isEnabled)) {
			throw new AssertionError(button.getText() + " is disabled");
		}
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		AtomicReference<T> out = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					out.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		return out.get();
	}

	/** Answers the file chooser a click opened: saves to (or opens) this file. */
	static void chooseFile(java.io.File file) {
		Dialog d = dialog(UIManagerText.SAVE);
		onEdt(() -> {
			javax.swing.JFileChooser chooser = find(d, javax.swing.JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	private static final class UIManagerText {
		static final String SAVE = javax.swing.UIManager.getString("FileChooser.saveDialogTitleText");
	}
}
