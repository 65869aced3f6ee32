package org.syritro.test.obo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.FileOpen;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.gui.swing.util.FileOpenWorker;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.Value;

/** The running program, the OBO sample and the program's windows driven as a user drives them. */
final class OboFixture {
	static final String GO_URL = "http://purl.obolibrary.org/obo/go.obo";

	private OboFixture() {
	}

	static WorkspaceService workspace() {
		NativeSparksee.assume();
		return Framework.service(WorkspaceService.class);
	}

	/** The resource /obo/name copied to a temporary directory. */
	static File sample(String name) throws Exception {
		Path dir = Files.createTempDirectory("obo-samples");
		try (InputStream in = OboFixture.class.getResourceAsStream("/obo/" + name)) {
			Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir.resolve(name).toFile();
	}

	/** File > Open with the FileOpen "OBO File", as FileOpenWorker runs it. */
	static WorkspaceGraph open(File file) throws Exception {
		return open("OBO File", file);
	}

	/** File > Open with the FileOpen registered under this name. */
	static WorkspaceGraph open(String serviceName, File file) throws Exception {
		WorkspaceService workspace = workspace();
		BundledService<FileOpen> fileOpen = BundledService.getBundledService(Framework.start(), FileOpen.class, serviceName);
		FileOpenWorker worker = new FileOpenWorker(workspace, fileOpen, file);
		worker.run();
		WorkspaceGraph graph = worker.get();
		// done() adds the graph to the workspace later on the event thread
		waitFor("graph added", () -> graph == null || workspace.containsWorkspaceGraph(graph));
		SwingUtilities.invokeAndWait(() -> {
		});
		return graph;
	}

	static void close(WorkspaceGraph graph) {
		if (graph != null && workspace().containsWorkspaceGraph(graph)) {
			workspace().removeGraph(graph);
		}
	}

	/** The "Identified Object" node with this ID. */
	static long node(ObservableGraph graph, String id) {
		int attribute = graph.findAttribute(graph.findType("Identified Object"), "ID");
		return graph.findObject(attribute, new Value().setString(id));
	}

	static String text(ObservableGraph graph, long oid, String attribute) {
		Value value = graph.getAttribute(oid, graph.findAttribute(graph.findType("Identified Object"), attribute));
		return value == null || value.isNull() ? null : value.getString();
	}

	/** The component of the preference page listed under this name (Edit > Preferences). */
	static Component preferencePage(String name) throws Exception {
		BundleContext context = Framework.start();
		for (ServiceReference<?> reference : context.getServiceReferences(PreferenceEditor.class.getName(), null)) {
			PreferenceEditor editor = (PreferenceEditor) context.getService(reference);
			if (name.equals(editor.getName())) {
				return onEdt(editor::getComponent);
			}
		}
		throw new AssertionError("no preference page " + name);
	}

	/** The dialogs of the preference pages open over the current frame, which a user's click on it sets. */
	static void activateFrame() throws Exception {
		SwingFramework framework = (SwingFramework) Framework.service(GUIFramework.class);
		if (framework.getCurrentSwingFrame() == null) {
			SwingFrame frame = framework.iterator().next();
			SwingUtilities.invokeAndWait(() -> frame.windowActivated(null));
		}
	}

	/** Preferences > OBO Ontologies: "+", the fields of "New OBO Database", "Add". */
	static void addOntology(String name, String url, String prefix) throws Exception {
		activateFrame();
		Container page = (Container) preferencePage("OBO Ontologies");
		clickLater(button(page, "+"));
		fillOntologyDialog(name, url, prefix);
	}

	/** Fills the open "New OBO Database" dialog (a null value keeps the field) and presses Add. */
	static void fillOntologyDialog(String name, String url, String prefix) throws Exception {
		Dialog dialog = dialog("New OBO Database");
		onEdt(() -> {
			String[] values = { name, url, prefix };
			int i = 0;
			for (Component c : ((Container) ((javax.swing.JDialog) dialog).getContentPane()).getComponents()) {
				if (c instanceof JTextField) {
					if (values[i] != null) {
						((JTextField) c).setText(values[i]);
					}
					i++;
				}
			}
			return null;
		});
		clickLater(button(dialog, "Add"));
		waitFor("dialog closed", () -> !dialog.isShowing());
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Preferences > OBO Ontologies: GO at its address (read from the bundled copy); Preferences > OBO Filter: "Use
	 * default Color Scheme" ticked, the default being the shipped "GO Function".
	 */
	static void useGoFunctionScheme() throws Exception {
		addOntology("Gene Ontology", GO_URL, "GO");
		Container filterPage = (Container) preferencePage("OBO Filter");
		onEdt(() -> {
			JCheckBox use = find(filterPage, JCheckBox.class, c -> true);
			if (!use.isSelected()) {
				use.doClick();
			}
			return null;
		});
	}

	/**
	 * The graph view's Add Node Filter > "OBO Color Filter" named layerKey on the node layer: "New OBO Categories" with
	 * the IDs of the node attribute GO, then "New OBO Filter" with the colours it proposes.
	 */
	static Unit oboColorFilter(WorkspaceGraph graph, String layerKey) throws Exception {
		NodeFilterFactory factory = BundledService.getBundledService(Framework.start(), NodeFilterFactory.class,
				"OBO Color Filter").getServiceFromBundle();
		FutureTask<Unit> task = new FutureTask<Unit>(() -> factory.getUnit(graph.getDataCollection(),
				graph.getDependencyCollection(), "Node Renderer", layerKey));
		new Thread(task).start();
		Dialog categories = dialog("New OBO Categories");
		onEdt(() -> {
			find(categories, JComboBox.class, c -> true).setSelectedItem("node: GO");
			return null;
		});
		clickLater(button(categories, "Create"));
		clickLater(button(dialog("New OBO Filter"), "Create"));
		Unit unit = task.get(20, TimeUnit.SECONDS);
		if (unit == null) {
			throw new AssertionError("no OBO filter made");
		}
		return unit;
	}

	/** The fill colour the node of this name is shown in, as 0..255 channels. */
	static int[] rgb(WorkspaceGraph graph, String name) {
		ObservableGraph g = graph.getObservableGraph();
		long node = g.findObject(g.findAttribute(g.findType("node"), "name"), new Value().setString(name));
		DefaultNodeRenderLayer nodes = (DefaultNodeRenderLayer) graph.getDataCollection().getData("Node Renderer");
		int i = ((GraphIndex) graph.getDataCollection().getData("GraphIndex")).getNodeIndex().getIndex(node);
		return new int[] { Math.round(nodes.getrColor(i) * 255), Math.round(nodes.getgColor(i) * 255),
				Math.round(nodes.getbColor(i) * 255) };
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
		for (Component c : root.getComponents()) {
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

	static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, c -> text.equals(c.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		return b;
	}

	/** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
	static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static <T> T onEdt(java.util.concurrent.Callable<T> call) throws Exception {
		AtomicReference<T> out = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				out.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return out.get();
	}
}
