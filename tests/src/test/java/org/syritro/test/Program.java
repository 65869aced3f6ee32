package org.syritro.test.views;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.test.Framework;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/** The running program (Framework) as its user sees it: the main window, its menus, tabs and new graphs. */
final class Program {

	private Program() {
	}

	static WorkspaceService workspace() {
		return Framework.service(WorkspaceService.class);
	}

	/** The current window of the program: the one last activated (a user's click activates it). */
	static SwingFrame frame() {
		SwingFramework framework = (SwingFramework) Framework.service(GUIFramework.class);
		if (framework.getCurrentSwingFrame() == null && !javax.swing.SwingUtilities.isEventDispatchThread()) {
			Ui.waitFor("main window shown", () -> Ui.onEdt(() -> {
				for (Frame f : Frame.getFrames()) {
					if (f instanceof JFrame && f.isShowing()) {
						f.toFront();
						f.requestFocus();
						return true;
					}
				}
				return false;
			}));
			Ui.waitFor("main window activated", () -> framework.getCurrentSwingFrame() != null);
		}
		return framework.getCurrentSwingFrame();
	}

	/** The main window, focused as a user's click focuses it (its menus follow the focused frame). */
	static JFrame window() {
		JFrame window = frame().getFrame();
		if (!javax.swing.SwingUtilities.isEventDispatchThread() && !Ui.onEdt(window::isFocused)) {
			Ui.onEdt(() -> {
				window.toFront();
				window.requestFocus();
				return null;
			});
			Ui.waitFor("main window focused", () -> Ui.onEdt(window::isFocused));
		}
		return window;
	}

	static WorkspaceGraph graph(String name) {
		WorkspaceService w = workspace();
		for (int i = 0; i < w.getGraphCount(); i++) {
			if (name.equals(w.getGraph(i).toString())) {
				return w.getGraph(i);
			}
		}
		return null;
	}

	/** File > New... > Random Graph, filled in as given. */
	static WorkspaceGraph randomGraph(String name, int type, int nodes, int edges) {
		Ui.clickLater(Ui.menuItem(window().getJMenuBar(), "File", "New...", "Random Graph"));
		Dialog d = Ui.dialog("New Random Graph");
		Ui.onEdt(() -> {
			Ui.find(d, JTextField.class, t -> !(t.getParent() instanceof JSpinner.DefaultEditor)).setText(name);
			Ui.find(d, JComboBox.class).setSelectedIndex(type);
			JSpinner nodeSpinner = Ui.find(d, JSpinner.class);
			nodeSpinner.setValue(nodes);
			Ui.find(d, JSpinner.class, s -> s != nodeSpinner).setValue(edges);
			return null;
		});
		Ui.clickLater(Ui.button(d, "Create"));
		Ui.waitFor("graph " + name, () -> graph(name) != null);
		return graph(name);
	}

	/** The first tab pane's "Add Tab" menu, as a release of the mouse on the pane opens it. */
	static void addTab(String viewName) {
		window();
		SwingTabbedPanel pane = Ui.onEdt(() -> Ui.find(window().getContentPane(), SwingTabbedPanel.class));
		JPopupMenu popup = Ui.onEdt(() -> {
			pane.mouseReleased(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true));
			Field f = SwingTabbedPanel.class.getDeclaredField("defaultTabPopupMenu");
			f.setAccessible(true);
			JPopupMenu m = (JPopupMenu) f.get(pane);
			m.setVisible(false);
			return m;
		});
		Ui.click(Ui.menuItem(popup, "Add Tab", viewName));
	}

	static Component tab(String title) {
		return Ui.onEdt(() -> {
			SwingTabbedPanel pane = Ui.find(window().getContentPane(), SwingTabbedPanel.class);
			for (int i = 0; i < pane.getTabCount(); i++) {
				if (title.equals(pane.getViewPanelAt(i) == null ? null : pane.getViewPanelAt(i).getPanelName())) {
					return pane.getComponentAt(i);
				}
			}
			return null;
		});
	}

	static Frame[] frames() {
		return Frame.getFrames();
	}

	/** Right-clicks the tree row showing this object (selecting it, as the tree does) and returns the popup menu. */
	static JPopupMenu popupOnTree(javax.swing.JTree tree, Object object) {
		return popupOnTree(tree, null, object);
	}

	/** As above, for a row under this graph (any graph when null). */
	static JPopupMenu popupOnTree(javax.swing.JTree tree, WorkspaceGraph graph, Object object) {
		return Ui.onEdt(() -> {
			javax.swing.JTabbedPane pane = (javax.swing.JTabbedPane) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JTabbedPane.class, tree);
			for (java.awt.Component c = tree; c.getParent() != null; c = c.getParent()) {
				if (c.getParent() == pane) {
					pane.setSelectedComponent(c);
				}
			}
			int row = -1;
			for (int i = 0; i < tree.getRowCount() && row < 0; i++) {
				javax.swing.tree.TreePath path = tree.getPathForRow(i);
				boolean underGraph = graph == null || path.getPathCount() > 1 && path.getPathComponent(1) == graph;
				if (underGraph && (object.equals(path.getLastPathComponent())
						|| object.toString().equals(path.getLastPathComponent().toString()))) {
					row = i;
				}
			}
			java.awt.Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
					r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu popup = Program.frame().getMenuSystem().popupMenu;
			popup.setVisible(false);
			return popup;
		});
	}

	static org.syritro.gui.swing.view.GraphViewFactory graphViewFactory(String displayName) throws Exception {
		org.osgi.framework.BundleContext context = Framework.start();
		for (org.osgi.framework.ServiceReference<?> r : context.getServiceReferences(org.syritro.gui.swing.view.GraphViewFactory.class.getName(), null)) {
			if (displayName.equals(r.getProperty("DISPLAY_NAME"))) {
				return (org.syritro.gui.swing.view.GraphViewFactory) context.getService(r);
			}
		}
		throw new AssertionError("no graph view factory " + displayName);
	}

	/** Saves the graph as a native .n3e file and opens it again, as File > Save and File > Open do. */
	static WorkspaceGraph saveAndOpen(WorkspaceGraph graph, java.io.File dir) throws Exception {
		org.syritro.defaultbundle.file.NativeFileSave save = new org.syritro.defaultbundle.file.NativeFileSave() {
			public org.syritro.osgi.BundledService<org.syritro.file.FileOpen> getFileOpen() {
				return null;
			}
		};
		java.io.File file = new java.io.File(dir, save.fileName(graph.toString() + System.nanoTime()));
		save.save(workspace(), graph, file);
		org.syritro.defaultbundle.file.NativeFileHandler open = new org.syritro.defaultbundle.file.NativeFileHandler(file, workspace());
		WorkspaceGraph opened = open.getWorkspaceGraph();
		opened.addUnit(open.getUnit(opened.getDataCollection(), opened.getDependencyCollection(), (Object) null));
		workspace().addWorkspaceGraph(opened);
		return opened;
	}

	/** Brings the tab holding this component to the front, as a click on its tab does. */
	static void showTab(java.awt.Component component) {
		Ui.onEdt(() -> {
			javax.swing.JTabbedPane pane = (javax.swing.JTabbedPane) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JTabbedPane.class, component);
			for (java.awt.Component c = component; c != null && c.getParent() != null; c = c.getParent()) {
				if (c.getParent() == pane) {
					pane.setSelectedComponent(c);
				}
			}
			return null;
		});
	}
}
