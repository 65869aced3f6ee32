package org.syritro.test.data;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileImport;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.util.FileImportWorker;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.gui.swing.util.FileOpenWorker;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

/**
 * Opens, imports and saves the sample files through the registered FileOpen/FileImport/FileSave services of the
 * running program, the way File > Open (FileOpenWorker), File > Import (FileImportWorker) and File > Save As do; a
 * job's dialog is driven through its controls as a user does.
 */
final class DataFixture {
	static final String CSV_OPEN = "org.syritro.file.csv.DelimitedTxtFileOpen";
	static final String CSV_SAVE = "org.syritro.file.csv.DelimitedTextSave";
	static final String CSV_IMPORT = "org.syritro.file.csv.DelimitedTxtImporter";
	static final String CSV_SUBSETS = "org.syritro.file.csv.DelimitedTxtSubsetImporter";
	static final String SIF_OPEN = "org.syritro.file.sif.sifFileOpen";
	static final String DEX_SAVE = "org.syritro.file.version3.DEXFileSave";
	static final String DEXB_SAVE = "org.syritro.file.version3.DEXBFileSave";
	static final String N3E_SAVE = "org.syritro.file.version3.NavigatorEquinoxFileSave";
	static final String SERIAL_IMPORT = "org.syritro.mapdb.storedtable.importer.SerialDataImporter";

	private static final ExecutorService user = Executors.newCachedThreadPool();

	private DataFixture() {
	}

	static WorkspaceService workspace() {
		NativeSparksee.assume();
		return Framework.service(WorkspaceService.class);
	}

	/** The sample resource copied to a temporary directory under its own name. */
	static File sample(String name) throws Exception {
		Path dir = Files.createTempDirectory("data-samples");
		try (InputStream in = DataFixture.class.getResourceAsStream("/data/" + name)) {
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
		for (int i = 0; graph != null && i < 200 && !workspace.containsWorkspaceGraph(graph); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
		return graph;
	}

	/** File > Open of a format whose open shows a modal dialog, which the user then drives; returns the graph. */
	static WorkspaceGraph open(String serviceName, File file, Driver user) throws Exception {
		Future<WorkspaceGraph> opened = DataFixture.user.submit(() -> open(serviceName, file));
		JDialog dialog = dialog(opened);
		try {
			user.drive(dialog);
		} finally {
			dispose(dialog);
		}
		return opened.get(60, TimeUnit.SECONDS);
	}

	/** File > Import with the FileImport registered under serviceName into the graph; the user drives its dialog. */
	static void importFile(String serviceName, File file, WorkspaceGraph graph, Driver user) throws Exception {
		BundledService<FileImport> fileImport = BundledService.getBundledService(Framework.start(), FileImport.class,
				serviceName);
		FileImportWorker worker = new FileImportWorker(workspace(), fileImport, graph, file);
		// get() returns at once; done() then runs the import on the event thread, where the modal dialog waits for the user
		worker.run();
		worker.get();
		JDialog dialog = dialog(null);
		try {
			user.drive(dialog);
		} finally {
			dispose(dialog);
		}
		for (int i = 0; i < 600 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** File > Save As with the FileSave registered under serviceName; the name gets the saver's extension. */
	static File save(String serviceName, WorkspaceGraph graph, String name) throws Exception {
		FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, serviceName)
				.getServiceFromBundle();
		File file = new File(Files.createTempDirectory("data-saved").toFile(), fileSave.fileName(name));
		fileSave.save(workspace(), graph, file);
		return file;
	}

	/** Opens the file with the open service the save service names, as the recent-files entry of a save does. */
	static WorkspaceGraph reopen(String saveServiceName, File file) throws Exception {
		FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, saveServiceName)
				.getServiceFromBundle();
		return open(fileSave.getFileOpen().getServiceName(), file);
	}

	/** Add Graph View... > the registered view (e.g. "Spreadsheet") for the graph, which becomes the current graph. */
	static void show(WorkspaceGraph graph, String viewName) throws Exception {
		SwingFrame frame = ((SwingFramework) Framework.service(GUIFramework.class)).iterator().next();
		for (BundledService<GraphViewFactory> factory : BundledService.getBundledServices(Framework.start(),
				GraphViewFactory.class, null)) {
			if (viewName.equals(factory.getDisplayName())) {
				GraphViewFactory service = factory.getServiceFromBundle();
				edt(() -> {
					frame.windowGainedFocus(new WindowEvent(frame.getFrame(), WindowEvent.WINDOW_GAINED_FOCUS));
					frame.addGraphView(graph, service);
					return null;
				});
				return;
			}
		}
		throw new AssertionError("no graph view " + viewName);
	}

	static void close(WorkspaceGraph graph) {
		if (graph != null && workspace().containsWorkspaceGraph(graph)) {
			for (SwingFrame frame : (SwingFramework) Framework.service(GUIFramework.class)) {
				SwingUtilities.invokeLater(() -> frame.removeGraphViews(graph));
			}
			workspace().removeGraph(graph);
		}
	}

	interface Driver {
		void drive(JDialog dialog) throws Exception;
	}

	/** The first modal dialog shown while the job runs (waits up to 20 s). */
	private static JDialog dialog(Future<?> job) throws Exception {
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

	/** A dialog the user left open (a failed step) is closed, so the next job does not find it. */
	private static void dispose(JDialog dialog) throws Exception {
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		if (dialog.isShowing()) {
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}

	/** Runs the step on the event thread, as the user's click or key press does. */
	static <T> T edt(Callable<T> step) throws Exception {
		List<T> out = new ArrayList<T>();
		List<Exception> failed = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				out.add(step.call());
			} catch (Exception e) {
				failed.add(e);
			}
		});
		if (!failed.isEmpty()) {
			throw failed.get(0);
		}
		return out.get(0);
	}

	/** Clicks the button with the text in the container (a user's click). */
	static void click(Container root, String text) throws Exception {
		edt(() -> {
			for (AbstractButton b : components(root, AbstractButton.class)) {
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

	/** Clicks a button whose action opens a modal dialog (returns at once). */
	static void clickLater(Container root, String text) throws Exception {
		AbstractButton button = edt(() -> {
			for (AbstractButton b : components(root, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					return b;
				}
			}
			throw new AssertionError("no button " + text);
		});
		SwingUtilities.invokeLater(button::doClick);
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

	/** The single object of the type whose named attribute shows the given text, or -1. */
	static long find(WorkspaceGraph graph, String typeName, String attributeName, String text) throws Exception {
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
}
