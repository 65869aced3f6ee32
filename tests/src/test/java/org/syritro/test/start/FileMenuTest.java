/*
 * Drives the File menu of the focused main window through Open, Save As, Close and Preferences,
 * and also the error dialog. It checks the effects on the workspace service, the window's views,
 * files on disk and the system clipboard. The @Before step runs the native library check, then
 * stores the focused frame and the framework's BundleContext for every test. Choosers and dialogs
 * are opened with Ui.clickLater, looked up afterwards, and operated inside
 * SwingUtilities.invokeAndWait so their changes happen on the Swing thread. Save and Open finish
 * asynchronously, so those tests poll for the result for about ten seconds before asserting.
 */
package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.FileOpen;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.gui.swing.preferences.PreferenceList;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/** Jobs 035/3, 5, 7, 8 and 22: the File menu's Open and Save As choosers, Close and Preferences, and the error dialog. */
public class FileMenuTest {

	/**
	 * Reassigned before each test from Program.focusedFrame; every menu click and view lookup in
	 * this class goes through it.
	 */
	private SwingFrame frame;
	private BundleContext context;

	@Before
	public void focus() throws Exception {
		NativeSparksee.assume();
		frame = Program.focusedFrame();
		context = Framework.start();
	}

	/** Open... offers one filter per registered FileOpen service (the formats of the file bundles). */
	@Test
	public void openChooserOffersTheRegisteredFormats() throws Exception {
		// A TreeSet sorts the descriptions, so the comparison with the chooser's filters ignores
		// order and folds duplicate descriptions into one.
		Set<String> formats = new TreeSet<String>();
		// A null filter string returns every registered FileOpen; a service that is not Filterable
		// adds no description and so no expected chooser filter.
		for (ServiceReference<FileOpen> reference : context.getServiceReferences(FileOpen.class, null)) {
			Object fileOpen = context.getService(reference);
			if (fileOpen instanceof Filterable) {
				formats.add(((Filterable) fileOpen).getFileFilter().getDescription());
			}
		}
		// Keeps the test from passing vacuously, since with no formats and no offered filters the
		// final equality would hold trivially.
		assertFalse(formats.isEmpty());
		Ui.clickLater(frame, "File", "Open...");
		JFileChooser chooser = Ui.shown(JFileChooser.class);
		assertNotNull("the Open chooser", chooser);
		Set<String> offered = new TreeSet<String>();
		for (FileFilter filter : chooser.getChoosableFileFilters()) {
			// The chooser's accept-all filter is left out because no FileOpen service supplies it.
			if (filter != chooser.getAcceptAllFileFilter()) {
				offered.add(filter.getDescription());
			}
		}
		// The chooser is cancelled before the assertion, so a failing comparison does not leave
		// the chooser open for later tests.
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		assertEquals(formats, offered);
	}

	/** Jobs 035/5 and 3: Save As... writes the current graph in the chosen format; Open... reads the file back. */
	@Test
	public void saveAsThenOpenTheFile() throws Exception {
		WorkspaceService workspace = Framework.service(WorkspaceService.class);
		WorkspaceGraph graph = workspace.newWorkspaceGraph("To save");
		workspace.addWorkspaceGraph(graph);
		ObservableGraph og = graph.getObservableGraph();
		// One node type, two nodes and one edge between them; these give the counts 2 and 1
		// checked after the file is opened again.
		int node = og.newNodeType("Node");
		og.newEdge(og.newEdgeType("Edge", true, true), og.newNode(node), og.newNode(node));
		// Makes this graph's view the current one, which Save As is expected to write.
		showInAView(graph);
		// A fresh temporary directory means the name does not exist yet, so no overwrite question
		// interrupts the save.
		File file = new File(Files.createTempDirectory("save").toFile(), "saved.gml");

		Ui.clickLater(frame, "File", "Save As...");
		choose(file);
		// Polls at most 100 times at 100 ms, about ten seconds, until the file has content; a file
		// still empty then fails the next assertion.
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(file.length() > 0);

		// The graph count before Open. The opened graph is read at index graphs, the next free
		// position; for example, with 3 graphs it is expected at index 3.
		int graphs = workspace.getGraphCount();
		Ui.clickLater(frame, "File", "Open...");
		choose(file);
		for (int i = 0; i < 100 && workspace.getGraphCount() == graphs; i++) {
			Thread.sleep(100);
		}
		assertEquals(graphs + 1, workspace.getGraphCount());
		ObservableGraph opened = workspace.getGraph(graphs).getObservableGraph();
		assertEquals(2, opened.countNodes());
		assertEquals(1, opened.countEdges());
	}

	/** Closing the "File Exists" question of Save As, instead of choosing Overwrite, keeps the file. */
	@Test
	public void closingTheOverwriteQuestionKeepsTheFile() throws Exception {
		WorkspaceService workspace = Framework.service(WorkspaceService.class);
		WorkspaceGraph graph = workspace.newWorkspaceGraph("Not saved");
		workspace.addWorkspaceGraph(graph);
		showInAView(graph);
		File file = new File(Files.createTempDirectory("save").toFile(), "kept.gml");
		// Writing content first makes the name exist, so the Save As below raises the File Exists
		// question.
		Files.write(file.toPath(), "kept".getBytes());

		Ui.clickLater(frame, "File", "Save As...");
		choose(file);
		Dialog question = Ui.dialog("File Exists");
		// Sends WINDOW_CLOSING to the question window instead of pressing one of its buttons,
		// which is the path this test covers.
		SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		// as after Cancel, the chooser comes back for another name
		JFileChooser again = Ui.shown(JFileChooser.class);
		assertNotNull("the chooser again", again);
		// Cancelling the second chooser ends Save As, so the file must still read "kept".
		SwingUtilities.invokeAndWait(again::cancelSelection);
		assertEquals("kept", new String(Files.readAllBytes(file.toPath())));
	}

	/** In the chooser that shows: the GraphML format, the file, approve. */
	private static void choose(File file) throws Exception {
		JFileChooser chooser = Ui.shown(JFileChooser.class);
		assertNotNull("the chooser", chooser);
		SwingUtilities.invokeAndWait(() -> {
			// Every filter whose description starts with GraphML is set in turn, so the last match
			// wins; with no match the chooser keeps its current filter.
			for (FileFilter filter : chooser.getChoosableFileFilters()) {
				if (filter.getDescription().startsWith("GraphML")) {
					chooser.setFileFilter(filter);
				}
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private void showInAView(WorkspaceGraph graph) throws Exception {
		GraphViewFactory spreadsheet = Program.graphViewFactory("Spreadsheet");
		SwingUtilities.invokeAndWait(() -> {
			frame.addGraphView(graph, spreadsheet);
			// Takes the first GraphView held in the graph's data collection and makes it the
			// frame's current view.
			GraphView view = (GraphView) graph.getDataCollection().getData(GraphView.class).values().iterator().next();
			frame.setCurrentView(view);
		});
	}

	/** Close removes the graph of the current view from the workspace, and its view from the window. */
	@Test
	public void closeRemovesTheCurrentGraph() throws Exception {
		WorkspaceService workspace = Framework.service(WorkspaceService.class);
		WorkspaceGraph graph = workspace.newWorkspaceGraph("To close");
		workspace.addWorkspaceGraph(graph);
		showInAView(graph);
		GraphView view = frame.getCurrentGraphViewComponent();
		assertTrue(frame.getAllViews().contains(view));
		// Close acts on the current view, which showInAView has just set to this graph's view.
		Ui.click(frame, "File", "Close");
		assertFalse(workspace.containsWorkspaceGraph(graph));
		assertFalse(frame.getAllViews().contains(view));
	}

	/** Preferences... lists every registered PreferenceEditor. */
	@Test
	public void preferencesListTheRegisteredEditors() throws Exception {
		// Each registered PreferenceEditor is expected to give exactly one row in the dialog's
		// list.
		int editors = context.getServiceReferences(PreferenceEditor.class, null).size();
		assertTrue(editors > 0);
		Ui.click(frame, "File", "Preferences...");
		PreferenceList list = Ui.shown(PreferenceList.class);
		assertNotNull("the Preferences dialog", list);
		assertEquals(editors, list.getModel().getSize());
		// The dialog is reached as the list's window ancestor and disposed, so it does not stay
		// open for later tests.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(list).dispose());
	}

	/** The error dialog shows the error and its button copies the text and hides the dialog. */
	@Test
	public void errorDialogCopiesTheMessage() throws Exception {
		// Queued with invokeLater so this thread goes on to wait for the dialog's button instead
		// of blocking on the call.
		SwingUtilities.invokeLater(() -> SwingExceptionDialog.getInstance().setText(new IllegalStateException("test error 22")));
		AbstractButton copy = Ui.shownButton("Copy Error Message and Hide");
		assertNotNull("the Error dialog", copy);
		SwingUtilities.invokeAndWait(copy::doClick);
		assertFalse(SwingExceptionDialog.getInstance().isVisible());
		// The clipboard is read as a String; the unique message text shows that it came from this
		// error.
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.contains("test error 22"));
	}
}
