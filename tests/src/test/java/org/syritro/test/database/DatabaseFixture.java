package org.syritro.test.database;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.osgi.framework.ServiceReference;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.stubs.servers.Servers;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;
import com.sun.net.httpserver.HttpServer;

/**
 * The running program with the web-service stand-ins (stubs/servers) on a free loopback port, each
 * bundle's setting pointed at it; a graph of protein nodes shown in a Spreadsheet view that is the
 * current view (as a click into it makes it); and the Swing steps a user takes.
 */
final class DatabaseFixture {

	static HttpServer server;

	private DatabaseFixture() {
	}

	/** Starts the program and the stand-ins once and points the bundles' settings at them. */
	static synchronized void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		Framework.service(WorkspaceService.class);
		if (server == null) {
			server = Servers.start(0);
		}
		String base = Servers.base(server);
		org.syritro.database.iid.Activator.getPreferences().setUrl(base);
		org.syritro.database.pathdip.Activator.getPreferences().setUrl(base);
		org.syritro.database.mirdip.Activator.preferences.put("MIRDIP_URL", base + "mirDIP/");
		PreferenceUtils.getPreferences(org.syritro.database.uniprot.Activator.bundleContext.getBundle()).put("UNIPROT_URL", base + "uniprot/");
		PreferenceUtils.getPreferences(org.syritro.database.uniprot.dbxref.Activator.getBundleContext().getBundle()).put("DBXREF_URL",
				base + "dbxref.txt");
	}

	static WorkspaceService workspace() {
		return Framework.service(WorkspaceService.class);
	}

	static SwingFrame frame() {
		return ((SwingFramework) Framework.service(GUIFramework.class)).getCurrentSwingFrame();
	}

	/**
	 * A new graph in the workspace with node type {@code type} whose String attribute {@code attribute} (indexed)
	 * holds the values, one node each; shown in a Spreadsheet view made current.
	 */
	static WorkspaceGraph graph(String name, String type, String attribute, String... values) throws Exception {
		WorkspaceGraph graph = workspace().newWorkspaceGraph(name);
		workspace().addWorkspaceGraph(graph);
		ObservableGraph og = graph.getObservableGraph();
		int nodeType = og.newNodeType(type);
		int id = og.newAttribute(nodeType, attribute, DataType.String, AttributeKind.Indexed);
		for (String value : values) {
			og.setAttribute(og.newNode(nodeType), id, new Value().setString(value));
		}
		GraphViewFactory factory = null;
		for (ServiceReference<?> r : Framework.start().getServiceReferences(GraphViewFactory.class.getName(), null)) {
			if ("Spreadsheet".equals(r.getProperty("DISPLAY_NAME"))) {
				factory = (GraphViewFactory) Framework.start().getService(r);
			}
		}
		GraphViewFactory spreadsheet = factory;
		onEdt(() -> {
			frame().addGraphView(graph, spreadsheet);
			frame().setCurrentView(null);
			frame().setCurrentView((GraphView) graph.getDataCollection().getData("Spreadsheet"));
			return null;
		});
		return graph;
	}

	/** The node of the type whose attribute has the value, or -1. */
	static long node(WorkspaceGraph graph, String type, String attribute, String value) {
		ObservableGraph og = graph.getObservableGraph();
		int t = og.findType(type);
		int a = og.findAttribute(t, attribute);
		for (long oid : og.select(t)) {
			if (og.getAttributes(oid).contains(a) && value.equals(og.getAttribute(oid, a).getString())) {
				return oid;
			}
		}
		return -1;
	}

	static String value(WorkspaceGraph graph, long oid, String attribute) {
		ObservableGraph og = graph.getObservableGraph();
		int a = og.findAttribute(og.getObjectType(oid), attribute);
		return og.getAttributes(oid).contains(a) ? og.getAttribute(oid, a).toString() : null;
	}

	/** Clicks the menu item reached from the menu bar by its texts, later on the event thread (it may open a modal dialog). */
	static void menu(String... path) {
		JMenuItem item = onEdt(() -> {
			Container menu = frame().getFrame().getJMenuBar();
			JMenuItem found = null;
			for (String text : path) {
				found = null;
				Component[] items = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
				for (Component c : items) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						found = (JMenuItem) c;
					}
				}
				if (found == null) {
					throw new AssertionError("no menu item " + text);
				}
				menu = found;
			}
			return found;
		});
		clickLater(item);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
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

	static <T extends Component> List<T> findAll(Container root, Class<T> type) {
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

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (T c : findAll(root, type)) {
			if (test.test(c)) {
				return c;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " found");
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	static void clickLater(AbstractButton button) {
		if (!onEdt(button::isEnabled)) {
			throw new AssertionError(button.getText() + " is disabled");
		}
		SwingUtilities.invokeLater(button::doClick);
	}

	static <T> T onEdt(Callable<T> call) {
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
}
