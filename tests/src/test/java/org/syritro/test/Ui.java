package org.syritro.test;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.syritro.gui.swing.SwingFrame;

/** Drives the program's own windows as a user does: finds dialogs and components, clicks on the event thread. */
public final class Ui {

	private Ui() {
	}

	/** Waits up to 20 s for the condition; fails if it does not come. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pause(50);
		}
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The showing dialog with this title, waited for. */
	public static Dialog dialog(String title) {
		return window(Dialog.class, d -> title.equals(d.getTitle()), "dialog " + title);
	}

	/** The showing window of the type, waited for. */
	public static <T extends Window> T window(Class<T> type) {
		return window(type, w -> true, type.getSimpleName() + " shown");
	}

	private static <T extends Window> T window(Class<T> type, Predicate<T> test, String what) {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(what, () -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** The first modal dialog shown while the job runs (waits up to 20 s; fails at once if the job ends first). */
	public static JDialog modalDialog(Future<?> job) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
					return (JDialog) w;
				}
			}
			if (job != null && job.isDone()) {
				job.get();
				throw new AssertionError("the job ended without a dialog");
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/** Waits until the window is closed and the event thread has handled what closing it queued. */
	public static void waitClosed(Window window) throws Exception {
		for (int i = 0; i < 400 && window.isShowing(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** The first component of the type passing the test, searched through containers and menus; null if none. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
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

	public static <T extends Component> T find(Container root, Class<T> type) {
		return find(root, type, c -> true);
	}

	/** The components of the type under the container, in tree order. */
	public static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> out = new ArrayList<T>();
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

	public static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, c -> text.equals(c.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		return b;
	}

	/** A menu item reached by its texts from the menu bar (or a popup menu), each menu opened as a user opens it. */
	public static JMenuItem menuItem(Container bar, String... path) {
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

	/** The menu bar item "menu > ... > item" of the frame (first match in menu order, through submenus). */
	public static JMenuItem item(SwingFrame frame, String menu, String item) {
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

	/** Clicks a menu item of the frame and waits for its action to return. */
	public static void click(SwingFrame frame, String menu, String item) throws Exception {
		SwingUtilities.invokeAndWait(item(frame, menu, item)::doClick);
	}

	/** Clicks a menu item of the frame whose action opens a modal dialog (returns at once). */
	public static void clickLater(SwingFrame frame, String menu, String item) {
		SwingUtilities.invokeLater(item(frame, menu, item)::doClick);
	}

	/** The first menu item with the text, searched through submenus; null if there is none. */
	public static JMenuItem item(JMenu menu, String text) {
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

	/** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
	public static void clickLater(AbstractButton button) {
		if (!onEdt(button::isEnabled)) {
			throw new AssertionError(button.getText() + " is disabled");
		}
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks and waits for the click's action to return. */
	public static void click(AbstractButton button) {
		if (!onEdt(button::isEnabled)) {
			throw new AssertionError(button.getText() + " is disabled");
		}
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** Clicks the showing button with the text in the container (a user's click) and waits for its action. */
	public static void click(Container root, String text) {
		onEdt(() -> {
			for (AbstractButton b : findAll(root, AbstractButton.class)) {
				if (text.equals(b.getText()) && b.isShowing()) {
					if (!b.isEnabled()) {
						throw new AssertionError(text + " is disabled: " + b.getToolTipText());
					}
					b.doClick();
					return null;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	/** Runs the call on the event thread and returns its result; what it throws is thrown here. */
	public static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		AtomicReference<T> out = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> out.set(onEdt(call)));
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (RuntimeException) e.getCause();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return out.get();
	}

	/** Runs a call that opens a modal dialog, in the background. */
	public static <T> Future<T> background(Callable<T> call) {
		ExecutorService ex = Executors.newSingleThreadExecutor();
		Future<T> f = ex.submit(call);
		ex.shutdown();
		return f;
	}

	/** Answers the file chooser a click opened: saves to (or opens) this file. */
	public static void chooseFile(java.io.File file) {
		Dialog d = dialog(UIManager.getString("FileChooser.saveDialogTitleText"));
		onEdt(() -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** The first component of the type in a shown window (waits up to 10 s), or null. */
	public static <T> T shown(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					List<T> found = findAll(w, type);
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
	public static AbstractButton shownButton(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (AbstractButton b : findAll(w, AbstractButton.class)) {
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
}
