/*
 * Tests of the rules the data jobs depend on, each one working the running program through the
 * Framework, Program, Ui, DataFixture and DataJobsTest helpers. Every graph a test opens goes
 * through graphs.add. The framework is stopped once, after the whole class has run. The wizard
 * test steps the open dialog inside a callback and does every Swing read and write through
 * Ui.onEdt, so its assertions see the state the event thread left. The task test submits two tasks
 * to the shared TaskManager and checks the order in which they run, finish and leave its list.
 */
package org.syritro.test.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.syritro.file.FileSave;
import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.gui.IndexSelectionHeader;
import org.syritro.file.sif.fileUnifier;
import org.syritro.gui.swing.serialdataview.SerialDataView;
import org.syritro.osgi.BundledService;
import org.syritro.task.TaskManager;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** The rules the data jobs rest on: SIF line splitting, the delimited wizard's header and index settings, task cancel. */
public class DataRulesTest {
	/**
	 * Each test passes the graphs it opens through graphs.add and keeps using the graph that call
	 * returns.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	@AfterClass
	public static void stop() {
		// Runs once, after every test of the class has finished, so the framework is stopped only
		// at the end and not between tests.
		Framework.stop();
	}

	@Test
	public void sifLinesAreSplitIntoOneTargetPerLine() throws Exception {
		// A new temporary file for each run keeps the input apart from earlier runs.
		File sif = File.createTempFile("rules", ".sif");
		Files.write(sif.toPath(), "A\tpp\tB,C,D\nshort\tline\nE\tpd\tF\textra\n".getBytes(StandardCharsets.UTF_8));
		// a comma list of targets becomes one line each; a line of fewer than three fields is dropped; a fourth field is lost
		assertEquals(Arrays.asList("A\tpp\tB", "A\tpp\tC", "A\tpp\tD", "E\tpd\tF"),
				Files.readAllLines(fileUnifier.unify(sif).toPath()));
	}

	@Test
	public void aSifTargetNamedTwiceIsOneNode() throws Exception {
		File sif = File.createTempFile("rules", ".sif");
		// Three lines over only A and B, one of them reversed and one with another type; two nodes
		// but three edges means a repeated name maps to its existing node while every line still
		// becomes an edge.
		Files.write(sif.toPath(), "A\tpp\tB\nB\tpp\tA\nA\tpd\tB\n".getBytes(StandardCharsets.UTF_8));
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, sif));
		assertEquals(2, Program.count(graph, "Node"));
		assertEquals(3, Program.count(graph, "Edge"));
	}

	@Test
	public void aSaveIntoAMissingFolderFails() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		// Only the parent folder is created, so "missing" does not exist and every save path
		// points into an absent folder.
		File missing = new File(Files.createTempDirectory("saved").toFile(), "missing");
		for (String save : Arrays.asList(DataFixture.CSV_SAVE, DataFixture.DEX_SAVE, DataFixture.DEXB_SAVE)) {
			// Each saver is looked up by its service name and fetched from its bundle; fileName
			// builds that saver's file name from the base "saved".
			FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, save)
					.getServiceFromBundle();
			// The saver name is the assertion message, so a failure reports which saver did not
			// throw.
			assertThrows(save, RuntimeException.class,
					() -> fileSave.save(Program.workspace(), graph, new File(missing, fileSave.fileName("saved"))));
		}
	}

	@Test
	public void theTitleRowStaysInsideTheHeaderAndTheIdColumnsMustBeChosen() throws Exception {
		WorkspaceGraph graph = graphs.add(DataFixture.open(DataFixture.CSV_OPEN, Program.sample("data/edges.txt"), dialog -> {
			DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
			Ui.click(dialog, "Next");
			// The first spinner on the header page is taken as the header row count and the second
			// as the title row; the test depends on that component order.
			List<JSpinner> spinners = Ui.findAll(wizard.headerSettingsPage, JSpinner.class);
			JSpinner header = spinners.get(0);
			JSpinner title = spinners.get(1);
			Ui.onEdt(() -> {
				// Trace: header 3 and title 2; header 2 pulls the title to 1; header 0 sets it to
				// 0 and disables it.
				header.setValue(3);
				title.setValue(2);
				// a smaller header pulls the title row in
				header.setValue(2);
				assertEquals(1, title.getValue());
				header.setValue(0);
				assertEquals(0, title.getValue());
				assertFalse(title.isEnabled());
				// One header row is left for the import, which is why the header line is not read
				// as a node below.
				header.setValue(1);
				return null;
			});
			Ui.click(dialog, "Next");
			// Looked up after moving to the index page; its enabled state and tool tip report
			// which id column is still unset.
			JButton next = next(dialog);
			Ui.onEdt(() -> {
				assertFalse(next.isEnabled());
				assertEquals("No Tail Column selected", next.getToolTipText());
				// SOURCE is the tail role and TARGET the head role, as the getTailIdIndex and
				// getHeadIdIndex checks below show.
				wizard.indexSelectionHeader[0].comboBox.setSelectedItem(IndexSelectionHeader.SOURCE);
				assertEquals("No Head Column selected", next.getToolTipText());
				// one column per role: choosing the tail again on column 1 resets column 0
				wizard.indexSelectionHeader[1].comboBox.setSelectedItem(IndexSelectionHeader.SOURCE);
				assertEquals(IndexSelectionHeader.NONE, wizard.indexSelectionHeader[0].comboBox.getSelectedItem());
				assertEquals(1, wizard.getTailIdIndex());
				// Column 0 becomes the head, so each edge runs from the column-1 value to the
				// column-0 value.
				wizard.indexSelectionHeader[0].comboBox.setSelectedItem(IndexSelectionHeader.TARGET);
				assertEquals(0, wizard.getHeadIdIndex());
				assertTrue(next.isEnabled());
				return null;
			});
			Ui.click(dialog, "Next");
			Ui.click(dialog, "Done");
		}));
		// the header row is not read as data; column 1 is the tail
		assertEquals(-1, Program.find(graph, "Node", "Node ID", "source"));
		// Edges are written as tail-head and compared as a set, so their order does not matter.
		assertEquals(DataJobsTest.set("b-a", "c-b", "a-c"), Program.edges(graph, "Edge", "Node ID"));
	}

	/**
	 * Finds the wizard's Next button by its text and throws an AssertionError if there is none, so
	 * a missing button fails the test at once.
	 */
	static JButton next(JDialog dialog) {
		for (JButton b : Ui.findAll(dialog, JButton.class)) {
			if ("Next".equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no Next");
	}

	@Test
	public void aSerialTableWithAnUnknownIdIsNotImported() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		File table = File.createTempFile("unknown", ".txt");
		Files.write(table.toPath(), "A\tZ\n1\t2\n".getBytes(StandardCharsets.UTF_8));
		Program.show(graph, "Spreadsheet");
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, table, graph,
				dialog -> DataJobsTest.serialImport(dialog, graph, "Node", "Tail"));
		// Neither the table under its file name nor a SerialDataView entry may exist afterwards,
		// so the failed import leaves no data behind.
		assertNull(graph.getDataCollection().getData(table.getName()));
		assertNull(graph.getDataCollection().getData("SerialDataView"));
	}

	@Test
	public void aTableImportedWhileTheSerialDataViewIsOpenIsOfferedInItsDataKeyList() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		Program.show(graph, "Spreadsheet");
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, Program.sample("data/serial.txt"), graph,
				dialog -> DataJobsTest.serialImport(dialog, graph, "Node", "Tail"));
		// The copy has the same content under another name, in a fresh folder, so the two imports
		// differ only by the key the list shows.
		File second = new File(Files.createTempDirectory("second").toFile(), "second.txt");
		Files.copy(Program.sample("data/serial.txt").toPath(), second.toPath());
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, second, graph,
				dialog -> DataJobsTest.serialImport(dialog, graph, "Node", "Tail"));
		// Both imports share the one view stored under the data name "SerialDataView".
		SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
		@SuppressWarnings("unchecked")
		JComboBox<String> keys = Ui.findAll((java.awt.Container) view.getComponent(), JComboBox.class).get(0);
		// The items are read on the event thread and compared as a set, so their order in the list
		// does not matter.
		assertEquals(DataJobsTest.set("serial.txt", "second.txt"), Ui.onEdt(() -> {
			java.util.Set<String> items = new java.util.HashSet<String>();
			for (int i = 0; i < keys.getItemCount(); i++) {
				items.add(keys.getItemAt(i));
			}
			return items;
		}));
	}

	@Test
	public void aQueuedTaskRunsOnceTheRunningOneIsCancelled() throws Exception {
		TaskManager manager = Framework.service(TaskManager.class);
		// The latch makes sure the sleeper has started before the second task is submitted, so the
		// second cannot take the worker first.
		CountDownLatch started = new CountDownLatch(1);
		long running = manager.submit(() -> {
			started.countDown();
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, which was cleared when the exception was thrown.
				Thread.currentThread().interrupt();
			}
		}, "sleeper");
		started.await();
		// one worker: the next task waits in the queue
		long queued = manager.submit(() -> "done", "quick");
		assertTrue(queued > running);
		// A 200 ms pause gives a free worker time to pick up the quick task; it is still not done
		// afterwards, so it is waiting.
		Thread.sleep(200);
		assertFalse(manager.getFuture(queued).isDone());
		// Cancelling frees the worker, and the queued task must then finish within the 10 second
		// limit of get.
		manager.cancel(running);
		assertTrue(manager.getFuture(running).isCancelled());
		assertEquals("done", manager.getFuture(queued).get(10, TimeUnit.SECONDS));
		// Drops the cancelled task and the finished one, so neither id may be found afterwards.
		manager.removeCompleted();
		for (long id : new long[] { running, queued }) {
			try {
				manager.getFuture(id);
				// Reached only if getFuture returned normally, which means the id is still listed.
				throw new AssertionError("task " + id + " still listed");
			} catch (NullPointerException removed) {
				// getFuture of an id no longer in the list
			}
		}
	}
}
