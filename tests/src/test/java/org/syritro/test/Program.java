package org.syritro.test;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.defaultbundle.file.NativeFileSave;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.util.FileOpenWorker;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;

/**
 * The running program (Framework) as its user sees it: the main window, its menus, tabs and new graphs; files opened
 * and saved through the registered FileOpen/FileSave services as File > Open (FileOpenWorker) and File > Save As do.
 */
public final class Program {

	private Program() {
	}

	public static WorkspaceService workspace() {
		NativeSparksee.assume();
		return Framework.service(WorkspaceService.class);
	}

	/**
	 * The first window, after the focus event a user's click gives it (its menus act on the frame that last had focus;
	 * under a window manager another JVM's window may hold the real focus).
	 */
	public static SwingFrame focusedFrame() throws Exception {
		SwingFrame swingFrame = ((SwingFramework) Framework.service(GUIFramework.class)).iterator().next();
		SwingUtilities.invokeAndWait(() -> swingFrame
				.windowGainedFocus(new WindowEvent(swingFrame.getFrame(), WindowEvent.WINDOW_GAINED_FOCUS)));
		return swingFrame;
	}

	/** The sample resource (e.g. "data/sample.sif") copied to a temporary directory under its own name. */
	public static File sample(String resource) throws Exception {
		String name = resource.substring(resource.lastIndexOf('/') + 1);
		Path dir = Files.createTempDirectory("samples");
		try (InputStream in = Program.class.getResourceAsStream("/" + resource)) {
			Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir.resolve(name).toFile();
	}

	/** File > Open with the FileOpen registered under serviceName (as FileOpenWorker runs it); the graph is added to the workspace. */
	public static WorkspaceGraph open(String serviceName, File file) throws Exception {
		WorkspaceService workspace = workspace();
		BundledService<FileOpen> fileOpen = BundledService.getBundledService(Framework.start(), FileOpen.class, serviceName);
		FileOpenWorker worker = new FileOpenWorker(workspace, fileOpen, file);
		worker.run();
		WorkspaceGraph graph = worker.get();
		// done() adds the unit and the graph on the event thread, a moment after get() returns
		Ui.waitFor("graph added", () -> graph == null || workspace.containsWorkspaceGraph(graph));
		SwingUtilities.invokeAndWait(() -> {
		});
		return graph;
	}

	/** File > Save As with the FileSave registered under serviceName; the name gets the saver's extension. */
	public static File save(String serviceName, WorkspaceGraph graph, String name) throws Exception {
		FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, serviceName)
				.getServiceFromBundle();
		File file = new File(Files.createTempDirectory("saved").toFile(), fileSave.fileName(name));
		fileSave.save(workspace(), graph, file);
		return file;
	}

	/**
	 * Removes the graph from the workspace, which closes it and its views (nothing if it is not there), on the Swing
	 * thread as File > Close does, so no view paints the closed graph.
	 */
	public static void close(WorkspaceGraph graph) {
		if (graph != null && workspace().containsWorkspaceGraph(graph)) {
			Ui.onEdt(() -> {
				workspace().removeGraph(graph);
				return null;
			});
		}
	}

	/** Add Graph View... > the registered view (e.g. "Spreadsheet") for the graph in the focused frame; returns it. */
	public static GraphView show(WorkspaceGraph graph, String viewName) throws Exception {
		SwingFrame frame = focusedFrame();
		GraphViewFactory factory = graphViewFactory(viewName);
		return Ui.onEdt(() -> {
			frame.addGraphView(graph, factory);
			return frame.getCurrentGraphViewComponent();
		});
	}

	/** The number of objects of the type, -1 if there is no such type. */
	public static long count(WorkspaceGraph graph, String typeName) {
		ObservableGraph og = graph.getObservableGraph();
		int type = og.findType(typeName);
		return type == Type.InvalidType ? -1 : og.select(type).size();
	}

	/** The value of the named attribute of the object's type (or the global one), as an Object (null when unset). */
	public static Object value(WorkspaceGraph graph, long oid, String attributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		int attribute = og.findAttribute(og.getObjectType(oid), attributeName);
		if (attribute == Attribute.InvalidAttribute) {
			attribute = og.findAttribute(Type.GlobalType, attributeName);
		}
		return attribute == Attribute.InvalidAttribute ? null : ValueUtils.getObject(og, oid, attribute);
	}

	/** The (last) object of the type whose named attribute shows the given text, or -1. */
	public static long find(WorkspaceGraph graph, String typeName, String attributeName, String text) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		long found = -1;
		for (long oid : og.select(og.findType(typeName))) {
			Object value = value(graph, oid, attributeName);
			if (value != null && text.equals(value.toString())) {
				found = oid;
			}
		}
		return found;
	}

	/** Edges of the type as "tail-head" by the named node attribute. */
	public static Set<String> edges(WorkspaceGraph graph, String edgeTypeName, String nodeAttributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		Set<String> edges = new HashSet<String>();
		for (long edge : og.select(og.findType(edgeTypeName))) {
			EdgeData data = og.getEdgeData(edge);
			edges.add(value(graph, data.getTail(), nodeAttributeName) + "-" + value(graph, data.getHead(), nodeAttributeName));
		}
		return edges;
	}

	/** The current window of the program: the one last activated (a user's click activates it). */
	public static SwingFrame frame() {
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
	public static JFrame window() {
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

	public static WorkspaceGraph graph(String name) {
		WorkspaceService w = workspace();
		for (int i = 0; i < w.getGraphCount(); i++) {
			if (name.equals(w.getGraph(i).toString())) {
				return w.getGraph(i);
			}
		}
		return null;
	}

	/** File > New... > Random Graph, filled in as given. */
	public static WorkspaceGraph randomGraph(String name, int type, int nodes, int edges) {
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
	public static void addTab(String viewName) {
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

	public static Component tab(String title) {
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

	public static Frame[] frames() {
		return Frame.getFrames();
	}

	/** Right-clicks the tree row showing this object (selecting it, as the tree does) and returns the popup menu. */
	public static JPopupMenu popupOnTree(javax.swing.JTree tree, Object object) {
		return popupOnTree(tree, null, object);
	}

	/** As above, for a row under this graph (any graph when null). */
	public static JPopupMenu popupOnTree(javax.swing.JTree tree, WorkspaceGraph graph, Object object) {
		return Ui.onEdt(() -> {
			showTab(tree);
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

	public static GraphViewFactory graphViewFactory(String displayName) throws Exception {
		org.osgi.framework.BundleContext context = Framework.start();
		for (org.osgi.framework.ServiceReference<?> r : context.getServiceReferences(GraphViewFactory.class.getName(), null)) {
			if (displayName.equals(r.getProperty("DISPLAY_NAME"))) {
				return (GraphViewFactory) context.getService(r);
			}
		}
		throw new AssertionError("no graph view factory " + displayName);
	}

	/** The fill colour a node is shown in (its Node Renderer layer), as 0..255 channels. */
	public static int[] rgb(WorkspaceGraph graph, long node) {
		DefaultNodeRenderLayer nodes = (DefaultNodeRenderLayer) graph.getDataCollection().getData("Node Renderer");
		int i = ((GraphIndex) graph.getDataCollection().getData("GraphIndex")).getNodeIndex().getIndex(node);
		return new int[] { Math.round(nodes.getrColor(i) * 255), Math.round(nodes.getgColor(i) * 255),
				Math.round(nodes.getbColor(i) * 255) };
	}

	/** Saves the graph with the native save (File > Save as .n3e) to a new temporary directory; returns the file. */
	public static File saveNative(WorkspaceGraph graph, String name) throws Exception {
		NativeFileSave save = new NativeFileSave() {
			public BundledService<FileOpen> getFileOpen() {
				return null;
			}
		};
		File file = new File(Files.createTempDirectory("n3e").toFile(), save.fileName(name));
		save.save(workspace(), graph, file);
		return file;
	}

	/** Opens a native file as 035's FileOpenWorker does: the graph, then the unit (the graph is not added to the workspace). */
	public static WorkspaceGraph openNative(NativeFileHandler open) throws Exception {
		WorkspaceGraph opened = open.getWorkspaceGraph();
		opened.addUnit(open.getUnit(opened.getDataCollection(), opened.getDependencyCollection(), (Object) null));
		return opened;
	}

	/** Saves the graph as a native .n3e file and opens it again, as File > Save and File > Open do. */
	public static WorkspaceGraph saveAndOpen(WorkspaceGraph graph) throws Exception {
		WorkspaceGraph opened = openNative(new NativeFileHandler(saveNative(graph, graph.toString()), workspace()));
		workspace().addWorkspaceGraph(opened);
		return opened;
	}

	/** Brings the tab holding this component to the front, as a click on its tab does. */
	public static void showTab(java.awt.Component component) {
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
