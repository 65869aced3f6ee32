package org.syritro.test.xml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.gui.swing.util.FileOpenWorker;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;

/**
 * Opens and saves the sample files through the registered FileOpen/FileSave services of the running program, the way
 * File > Open (FileOpenWorker) and File > Save As do.
 */
final class XmlFixture {
	static final String GRAPHML = "org.syritro.file.graphml.GraphMLFileOpen";
	static final String KGML = "KGML_FILE_OPEN";
	static final String SBML = "SBML_FILE_OPEN";
	static final String XGMML = "org.syritro.file.xgmml.XGMMLFileOpen";

	private XmlFixture() {
	}

	static WorkspaceService workspace() {
		NativeSparksee.assume();
		return Framework.service(WorkspaceService.class);
	}

	/** The sample resource copied to a temporary directory under its own name. */
	static File sample(String name) throws Exception {
		Path dir = Files.createTempDirectory("xml-samples");
		try (InputStream in = XmlFixture.class.getResourceAsStream("/xml/" + name)) {
			Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir.resolve(name).toFile();
	}

	/** File > Open with the FileOpen registered under serviceName; the graph is added to the workspace. */
	static WorkspaceGraph open(String serviceName, File file) throws Exception {
		WorkspaceService workspace = workspace();
		BundledService<FileOpen> fileOpen = BundledService.getBundledService(Framework.start(), FileOpen.class, serviceName);
		FileOpenWorker worker = new FileOpenWorker(workspace, fileOpen, file);
		worker.run();
		WorkspaceGraph graph = worker.get();
		// done() adds the unit and the graph on the event thread, a moment after get() returns
		for (int i = 0; i < 200 && !workspace.containsWorkspaceGraph(graph); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
		return graph;
	}

	/** File > Save As with the FileSave registered under serviceName (the format's FileOpen class name). */
	static File save(String serviceName, WorkspaceGraph graph, String name) throws Exception {
		FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, serviceName)
				.getServiceFromBundle();
		File file = new File(Files.createTempDirectory("xml-saved").toFile(), fileSave.fileName(name));
		fileSave.save(workspace(), graph, file);
		return file;
	}

	static void close(WorkspaceGraph graph) {
		if (graph != null && workspace().containsWorkspaceGraph(graph)) {
			workspace().removeGraph(graph);
		}
	}

	static long count(WorkspaceGraph graph, String typeName) {
		ObservableGraph og = graph.getObservableGraph();
		int type = og.findType(typeName);
		return type == Type.InvalidType ? -1 : og.select(type).size();
	}

	/** The value of the named attribute of the object's type, as an Object (null when unset). */
	static Object value(WorkspaceGraph graph, long oid, String attributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		int attribute = og.findAttribute(og.getObjectType(oid), attributeName);
		if (attribute == Attribute.InvalidAttribute) {
			attribute = og.findAttribute(Type.GlobalType, attributeName);
		}
		return ValueUtils.getObject(og, oid, attribute);
	}

	/** The single object of the type whose named attribute shows the given text. */
	static long find(WorkspaceGraph graph, String typeName, String attributeName, String text) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		int type = og.findType(typeName);
		long found = -1;
		for (long oid : og.select(type)) {
			Object value = value(graph, oid, attributeName);
			if (value != null && text.equals(value.toString())) {
				found = oid;
			}
		}
		return found;
	}

	/** Edges of the type as "tail-head" by the named node attribute. */
	static Set<String> edges(WorkspaceGraph graph, String edgeTypeName, String nodeAttributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		Set<String> edges = new HashSet<String>();
		for (long edge : og.select(og.findType(edgeTypeName))) {
			EdgeData data = og.getEdgeData(edge);
			edges.add(value(graph, data.getTail(), nodeAttributeName) + "-" + value(graph, data.getHead(), nodeAttributeName));
		}
		return edges;
	}

	static SwingFrame frame() {
		return ((SwingFramework) Framework.service(GUIFramework.class)).iterator().next();
	}

	/** Graph View > Add Graph View > Spreadsheet: the graph's view becomes the frame's current graph view. */
	static GraphView showSpreadsheet(WorkspaceGraph graph) throws Exception {
		GraphViewFactory factory = BundledService.getBundledService(Framework.start(), GraphViewFactory.class,
				"org.syritro.gui.swing.spreadsheetview.SpreadsheetViewFactory").getServiceFromBundle();
		SwingFrame frame = frame();
		return onEdt(() -> {
			frame.addGraphView(graph, factory);
			return frame.getCurrentGraphViewComponent();
		});
	}

	static <T> T onEdt(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Clicks later on the event thread: the click may open a modal dialog. */
	static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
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

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The showing window of the type, waited for up to 20 s. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	static void waitClosed(Window window) throws Exception {
		for (int i = 0; i < 400 && window.isShowing(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}
}
