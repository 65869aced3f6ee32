/*
 * Runs the program's open, save and import services on small sample files and reads the resulting
 * graphs back through the Program helpers. Jobs that show a dialog pass a lambda to DataFixture,
 * and that lambda drives the dialog as a user would. The delimited text helpers must be called in
 * page order: csvSettings covers pages 1 and 2, indexColumns page 3, attributeColumn page 4, then
 * Done is clicked. serialImport fills the serial import options and clicks Import. Swing state is
 * read and changed only inside Ui.onEdt, while graph ids are looked up outside it.
 */
package org.syritro.test.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.gui.ColumnType;
import org.syritro.file.csv.DelimitedTxtSubsetDialog;
import org.syritro.file.csv.gui.IndexSelectionHeader;
import org.syritro.file.csv.gui.IndexSelectionSubsetHeader;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.ascii.Ascii;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.gui.swing.serialdataview.SerialDataView;
import org.syritro.mapdb.storedtable.StoredTable;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.EdgeData;

/** One test per job of 003, 024, 030, 032, 049, 051, 055, 056 and 057 on small samples, in the running program. */
public class DataJobsTest {
	/**
	 * Each graph a test opens goes through graphs.add before it is used.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	/**
	 * The framework is stopped once, after the last test of the class, not after each test.
	 */
	@AfterClass
	public static void stop() {
		Framework.stop();
	}

	/**
	 * Expected edges and names are compared as sets, so order does not matter and duplicates
	 * collapse.
	 */
	static Set<String> set(String... strings) {
		return new HashSet<String>(Arrays.asList(strings));
	}

	@Test
	public void opensSif() throws Exception {
		// sample.sif yields four nodes named by their "Tail" attribute, and edges written
		// tail-head.
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		assertEquals("Simple Interaction Format Graph", graph.toString());
		assertEquals(4, Program.count(graph, "Node"));
		assertEquals(set("A-B", "A-C", "B-C", "D-A"), Program.edges(graph, "Edge", "Tail"));
		// Finds the edge whose "Type of Connection" is "pd". valueOrNull keeps edges without that
		// value from throwing, and get() throws NoSuchElementException if no edge matches.
		long bc = graph.getObservableGraph().select(graph.getObservableGraph().findType("Edge")).stream()
				.filter(e -> "pd".equals(valueOrNull(graph, e, "Type of Connection"))).findFirst().get();
		// The "pd" edge's head node must be named C.
		assertEquals("C", Program.value(graph, graph.getObservableGraph().getEdgeData(bc).getHead(), "Tail"));
	}

	/**
	 * Any exception from Program.value becomes null, so an edge lacking the attribute simply fails
	 * the "pd" match.
	 */
	static Object valueOrNull(WorkspaceGraph graph, long oid, String attribute) {
		try {
			return Program.value(graph, oid, attribute);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void savesAndOpensDex() throws Exception {
		// The two Sparksee formats share one helper and differ only in service and expected file
		// extension.
		savesAndOpensDexGraph(DataFixture.DEX_SAVE, "saved.dex");
	}

	@Test
	public void savesAndOpensDexBackup() throws Exception {
		savesAndOpensDexGraph(DataFixture.DEXB_SAVE, "saved.dexb");
	}

	/** The sample saved with the Sparksee save service, then opened again with the open service it names. */
	void savesAndOpensDexGraph(String saveService, String fileName) throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		// The base name "saved" is given without an extension. The save service adds it, as the
		// file name check then proves.
		File saved = Program.save(saveService, graph, "saved");
		assertEquals(fileName, saved.getName());
		// Reopened through the open service that the save service names, which titles the graph
		// "DEX Graph" but keeps the nodes and edges.
		WorkspaceGraph reopened = graphs.add(DataFixture.reopen(saveService, saved));
		assertEquals("DEX Graph", reopened.toString());
		assertEquals(4, Program.count(reopened, "Node"));
		assertEquals(set("A-B", "A-C", "B-C", "D-A"), Program.edges(reopened, "Edge", "Tail"));
	}

	@Test
	public void savesAndOpensN3e() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		File saved = Program.save(DataFixture.N3E_SAVE, graph, "saved");
		assertEquals("saved.n3e", saved.getName());
		WorkspaceGraph reopened = graphs.add(DataFixture.reopen(DataFixture.N3E_SAVE, saved));
		// Unlike the DEX saves, n3e keeps the title of the graph that was saved.
		assertEquals("Simple Interaction Format Graph", reopened.toString());
		assertEquals(set("A-B", "A-C", "B-C", "D-A"), Program.edges(reopened, "Edge", "Tail"));
		// File > Save then writes back to the opened file with the same service
		assertEquals(saved, reopened.getFileSaveFile());
		// The reopened graph keeps the n3e save service and file for the next save.
		assertEquals(DataFixture.N3E_SAVE, reopened.getFileSave().getClass().getName());
	}

	/** Page 1 of the delimited text wizard: the mode; page 2: one header row, the title row. */
	static void csvSettings(JDialog dialog, String mode, int headerRows) throws Exception {
		// The dialog must be the delimited text wizard, or the cast throws ClassCastException.
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		Ui.onEdt(() -> {
			// Every radio button on page 1 whose text equals mode is clicked. If none matches, the
			// page keeps its current choice.
			for (JRadioButton b : Ui.findAll(wizard.csvSettingsPage, JRadioButton.class)) {
				if (mode.equals(b.getText())) {
					b.doClick();
				}
			}
			return null;
		});
		Ui.click(dialog, "Next");
		Ui.onEdt(() -> {
			// The first spinner on page 2 sets the number of header rows. With 1, the first line
			// is read as titles.
			Ui.findAll(wizard.headerSettingsPage, JSpinner.class).get(0).setValue(headerRows);
			return null;
		});
		Ui.click(dialog, "Next");
	}

	/** Page 3: the ID column(s), by the header combo box entry of each column (null leaves the column). */
	static void indexColumns(JDialog dialog, String... roles) throws Exception {
		// roles[i] is applied to column i, and a null entry leaves that column as it is. More
		// roles than columns would index past the header array.
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		Ui.onEdt(() -> {
			for (int i = 0; i < roles.length; i++) {
				if (roles[i] != null) {
					wizard.indexSelectionHeader[i].comboBox.setSelectedItem(roles[i]);
				}
			}
			return null;
		});
		// Next moves on to page 4, where attributeColumn works.
		Ui.click(dialog, "Next");
	}

	/** The wizard in the edge mode: one title row, source and target columns, Done. */
	static void loadEdges(JDialog dialog, String mode) throws Exception {
		csvSettings(dialog, mode, 1);
		// Column 0 is the edge source and column 1 the target. No attribute column is set before
		// Done.
		indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
		Ui.click(dialog, "Done");
	}

	/** Page 3: the node panel indexes the nodes by the graph's existing attribute (chosen in its list). */
	static void indexAttribute(JDialog dialog, WorkspaceGraph graph, String type, String attribute) throws Exception {
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		// The attribute id is looked up before entering the event thread. The panel's combo box
		// holds ids, not names.
		int id = graph.getObservableGraph().findAttribute(graph.getObservableGraph().findType(type), attribute);
		Ui.onEdt(() -> {
			for (org.syritro.gui.swing.panel.SelectOrCreateAttributePanel panel : Ui.findAll(
					wizard.indexSelectionPage, org.syritro.gui.swing.panel.SelectOrCreateAttributePanel.class)) {
				// Only a showing panel is set, so hidden panels for other modes keep their choice.
				// No Next is clicked: indexColumns, called after this, does that.
				if (panel.isShowing()) {
					panel.attributeComboBox.setSelectedItem(id);
				}
			}
			return null;
		});
	}

	/** Page 4: the column becomes a new attribute of the object kind, with the name and data type. */
	static void attributeColumn(JDialog dialog, int column, ColumnType kind, String name,
			com.sparsity.sparksee.gdb.DataType dataType) throws Exception {
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		Ui.onEdt(() -> {
			// The object kind is chosen before the header's first SelectOrCreateAttributePanel is
			// looked up and given the new name and data type. The caller clicks Done.
			wizard.attributeSelectionHeader[column].columnTypeComboBox.setSelectedItem(kind);
			org.syritro.gui.swing.panel.SelectOrCreateAttributePanel panel = Ui
					.findAll(wizard.attributeSelectionHeader[column].panel,
							org.syritro.gui.swing.panel.SelectOrCreateAttributePanel.class)
					.get(0);
			panel.newAttributeNameField.setText(name);
			panel.dataTypeComboBox.setSelectedItem(dataType);
			return null;
		});
	}

	@Test
	public void opensDelimitedTextAsNodesAndEdges() throws Exception {
		WorkspaceGraph graph = graphs.add(DataFixture.open(DataFixture.CSV_OPEN, Program.sample("data/edges.txt"), dialog -> {
			csvSettings(dialog, "Load new nodes and edges", 1);
			indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
			// Column 2 of edges.txt becomes a Double edge attribute "score".
			attributeColumn(dialog, 2, ColumnType.EDGE, "score", com.sparsity.sparksee.gdb.DataType.Double);
			Ui.click(dialog, "Done");
		}));
		assertEquals("edges.txt", graph.toString());
		assertEquals(3, Program.count(graph, "Node"));
		assertEquals(set("a-b", "b-c", "c-a"), Program.edges(graph, "Edge", "Node ID"));
		// The score is found by its text "1.5". The edge found must run from a.
		long ab = Program.find(graph, "Edge", "score", "1.5");
		assertEquals("a", Program.value(graph, graph.getObservableGraph().getEdgeData(ab).getTail(), "Node ID"));
	}

	static WorkspaceGraph openNodes() throws Exception {
		// nodes.txt holds the nodes a, b and d, as the import tests below count them.
		return openNodes(Program.sample("data/nodes.txt"));
	}

	static WorkspaceGraph openNodes(File file) throws Exception {
		return DataFixture.open(DataFixture.CSV_OPEN, file, dialog -> {
			csvSettings(dialog, "Load new nodes", 1);
			indexColumns(dialog, IndexSelectionHeader.NODE);
			// Column 1 becomes the Integer node attribute "size".
			attributeColumn(dialog, 1, ColumnType.NODE, "size", com.sparsity.sparksee.gdb.DataType.Integer);
			Ui.click(dialog, "Done");
		});
	}

	static WorkspaceGraph openEdges() throws Exception {
		return DataFixture.open(DataFixture.CSV_OPEN, Program.sample("data/edges.txt"),
				dialog -> loadEdges(dialog, "Load new nodes and edges"));
	}

	@Test
	public void opensASerialDataTableAsAGraph() throws Exception {
		// 003's open of a table file goes through the same wizard
		WorkspaceGraph graph = graphs.add(DataFixture.open("org.syritro.mapdb.storedtable.importer.DelimitedTxtFileOpen",
				Program.sample("data/serial.txt"), dialog -> loadEdges(dialog, "Load new nodes and edges")));
		assertEquals("serial.txt", graph.toString());
		assertEquals(set("1.0-2.0", "4.0-5.0"), Program.edges(graph, "Edge", "Node ID"));
	}

	@Test
	public void opensDelimitedTextAsNodes() throws Exception {
		WorkspaceGraph graph = graphs.add(openNodes());
		assertEquals(3, Program.count(graph, "Node"));
		assertEquals(0, graph.getObservableGraph().countEdges());
		// The expected 20 is boxed as an Integer, so the stored value must be an Integer too.
		assertEquals(20, Program.value(graph, Program.find(graph, "Node", "Node ID", "b"), "size"));
	}

	/** A quoted name that holds the separator stays one cell, so the size is still read from the next column. */
	@Test
	public void opensDelimitedTextAsNodesWithTheSeparatorInAQuotedCell() throws Exception {
		File file = new File(Files.createTempDirectory("quoted").toFile(), "quoted.txt");
		// The second line's first cell is a quoted tab. Read as one cell, it gives the node ID
		// "e<TAB>f" with size 50.
		Files.write(file.toPath(), "name\tsize\n\"e\tf\"\t50\n".getBytes());
		WorkspaceGraph graph = graphs.add(openNodes(file));
		assertEquals(50, Program.value(graph, Program.find(graph, "Node", "Node ID", "e\tf"), "size"));
	}

	/** An edge row that cannot load stops the load: the error is shown, and no graph is opened. */
	@Test
	public void opensDelimitedEdgesWithAnEmptyTargetAsAnError() throws Exception {
		File file = new File(Files.createTempDirectory("empty").toFile(), "empty.txt");
		// The row "c<TAB>" has an empty target, so the load fails after the valid row a-b.
		Files.write(file.toPath(), "from\tto\na\tb\nc\t\n".getBytes());
		try {
			// The failed open yields null, and the exception dialog is left showing.
			assertEquals(null, graphs.add(DataFixture.open(DataFixture.CSV_OPEN, file,
					dialog -> loadEdges(dialog, "Load new nodes and edges"))));
			assertTrue(SwingExceptionDialog.getInstance().isVisible());
		} finally {
			// Hiding the shared exception dialog in finally keeps it from showing in later tests,
			// even when an assert fails.
			SwingUtilities.invokeAndWait(() -> SwingExceptionDialog.getInstance().setVisible(false));
		}
	}

	@Test
	public void importsDelimitedNodesAndEdgesIntoCurrentGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(openNodes());
		// Importing edges.txt into the a, b, d graph matches a and b to the existing nodes and
		// adds c, giving 3 + 1 = 4 nodes.
		DataFixture.importFile(DataFixture.CSV_IMPORT, Program.sample("data/edges.txt"), graph,
				dialog -> loadEdges(dialog, "Load new nodes and edges"));
		// c is new; a and b are the nodes already there
		assertEquals(4, Program.count(graph, "Node"));
		assertEquals(set("a-b", "b-c", "c-a"), Program.edges(graph, "Edge", "Node ID"));
		// a keeps the size 10 it got from nodes.txt, so the import did not replace it.
		assertEquals(10, Program.value(graph, Program.find(graph, "Node", "Node ID", "a"), "size"));
	}

	@Test
	public void importsDelimitedNodesIntoCurrentGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(openEdges());
		DataFixture.importFile(DataFixture.CSV_IMPORT, Program.sample("data/nodes.txt"), graph, dialog -> {
			csvSettings(dialog, "Load new nodes", 1);
			// On page 3 the existing "Node ID" attribute is chosen before indexColumns clicks
			// Next.
			indexAttribute(dialog, graph, "Node", "Node ID");
			indexColumns(dialog, IndexSelectionHeader.NODE);
			Ui.click(dialog, "Done");
		});
		// d is the one new node
		assertEquals(4, Program.count(graph, "Node"));
		// find returns -1 when no object matches, so >= 0 means d exists. The graph of a, b and c
		// plus d gives 4 nodes.
		assertTrue(Program.find(graph, "Node", "Node ID", "d") >= 0);
	}

	@Test
	public void importsDelimitedEdgesByDepth() throws Exception {
		WorkspaceGraph graph = graphs.add(openNodes());
		DataFixture.importFile(DataFixture.CSV_IMPORT, Program.sample("data/edges.txt"), graph,
				dialog -> loadEdges(dialog, "Load new nodes and edges by depth"));
		// depth 1 from a, b and d: a-b between known nodes, b-c and c-a bring in c
		assertEquals(4, Program.count(graph, "Node"));
		assertEquals(set("a-b", "b-c", "c-a"), Program.edges(graph, "Edge", "Node ID"));
	}

	@Test
	public void importsDelimitedNodeAttributes() throws Exception {
		WorkspaceGraph graph = graphs.add(openNodes());
		DataFixture.importFile(DataFixture.CSV_IMPORT, Program.sample("data/node_attributes.txt"), graph, dialog -> {
			csvSettings(dialog, "Import node attributes", 1);
			indexColumns(dialog, IndexSelectionHeader.NODE);
			// Column 1 of node_attributes.txt becomes the Double node attribute "weight".
			attributeColumn(dialog, 1, ColumnType.NODE, "weight", com.sparsity.sparksee.gdb.DataType.Double);
			Ui.click(dialog, "Done");
		});
		// z names no node: nothing is added
		assertEquals(3, Program.count(graph, "Node"));
		assertEquals(0.5, Program.value(graph, Program.find(graph, "Node", "Node ID", "a"), "weight"));
		assertEquals(1.5, Program.value(graph, Program.find(graph, "Node", "Node ID", "d"), "weight"));
		// b has no row, so its weight reads as null. Boxing makes the 0.5 and 1.5 above compare as
		// Double.
		assertEquals(null, Program.value(graph, Program.find(graph, "Node", "Node ID", "b"), "weight"));
	}

	@Test
	public void importsDelimitedEdgeAttributes() throws Exception {
		WorkspaceGraph graph = graphs.add(openEdges());
		DataFixture.importFile(DataFixture.CSV_IMPORT, Program.sample("data/edge_attributes.txt"), graph, dialog -> {
			csvSettings(dialog, "Import edge attributes", 1);
			indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
			attributeColumn(dialog, 2, ColumnType.EDGE, "label", com.sparsity.sparksee.gdb.DataType.String);
			Ui.click(dialog, "Done");
		});
		// The row labelled y matches the existing b->c edge, and the edge's tail and head confirm
		// the direction.
		long bc = Program.find(graph, "Edge", "label", "y");
		assertEquals("b", Program.value(graph, graph.getObservableGraph().getEdgeData(bc).getTail(), "Node ID"));
		assertEquals("c", Program.value(graph, graph.getObservableGraph().getEdgeData(bc).getHead(), "Node ID"));
		// The z row matches no edge, so no edge carries the label z.
		assertEquals(-1, Program.find(graph, "Edge", "label", "z"));
	}

	@Test
	public void importsSubsetsFromDelimitedText() throws Exception {
		WorkspaceGraph graph = graphs.add(openEdges());
		DataFixture.importFile(DataFixture.CSV_SUBSETS, Program.sample("data/subsets.txt"), graph, dialog -> {
			DelimitedTxtSubsetDialog wizard = (DelimitedTxtSubsetDialog) dialog;
			// Page 1 is left as it is, and page 2 sets one header row.
			Ui.click(dialog, "Next");
			Ui.onEdt(() -> {
				Ui.findAll(wizard.headerSettingsPage, JSpinner.class).get(0).setValue(1);
				return null;
			});
			Ui.click(dialog, "Next");
			Ui.onEdt(() -> {
				// Column 0 names the parent group and column 1 the child node.
				wizard.indexSelectionHeader[0].comboBox.setSelectedItem(IndexSelectionSubsetHeader.PARENT_INDEX);
				wizard.indexSelectionHeader[1].comboBox.setSelectedItem(IndexSelectionSubsetHeader.CHILD_INDEX);
				return null;
			});
			Ui.click(dialog, "Done");
		});
		// one new parent node per group; x names no node
		long g1 = Program.find(graph, "Subset", "Name", "g1");
		long g2 = Program.find(graph, "Subset", "Name", "g2");
		Set<String> members = new HashSet<String>();
		for (long child : graph.getGraphHierarchy().getChildren(g1)) {
			// Each child of g1 is read back by its Node ID, which must be a String.
			members.add((String) Program.value(graph, child, "Node ID"));
		}
		assertEquals(set("a", "b"), members);
		// g2 gets only one child, because its other row names no node.
		assertEquals(1, graph.getGraphHierarchy().getChildren(g2).size());
	}

	/** A file that cannot be read is reported, and the wizard still opens, with no columns, to be cancelled. */
	@Test
	public void importsSubsetsFromAFileThatCannotBeReadAsAnError() throws Exception {
		WorkspaceGraph graph = graphs.add(openEdges());
		// Only the temporary directory is created. The file itself is never written, so reading it
		// fails.
		File missing = new File(Files.createTempDirectory("missing").toFile(), "subsets.txt");
		try {
			DataFixture.importFile(DataFixture.CSV_SUBSETS, missing, graph, dialog -> {
				// With nothing read, the subset wizard has no index headers, and cancelling is its
				// only way out.
				assertEquals(0, ((DelimitedTxtSubsetDialog) dialog).indexSelectionHeader.length);
				Ui.click(dialog, "Cancel");
			});
			assertTrue(SwingExceptionDialog.getInstance().isVisible());
		} finally {
			SwingUtilities.invokeAndWait(() -> SwingExceptionDialog.getInstance().setVisible(false));
		}
	}

	@Test
	public void savesDelimitedTextAndOpensItAgain() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		// The base name "saved" gets the .txt extension from the save service.
		File saved = Program.save(DataFixture.CSV_SAVE, graph, "saved");
		assertEquals("saved.txt", saved.getName());
		// one line "head<TAB>tail" per edge, by object id
		Set<String> expected = new HashSet<String>();
		// The expected pairs are built tail-head from object ids, which become the Node ID values
		// once the file is read back.
		for (long edge : graph.getObservableGraph().selectEdges()) {
			EdgeData data = graph.getObservableGraph().getEdgeData(edge);
			expected.add(data.getTail() + "-" + data.getHead());
		}
		// Replacing the class name in the save service's name gives the same name as CSV_OPEN.
		WorkspaceGraph reopened = graphs.add(DataFixture.open(DataFixture.CSV_SAVE.replace("DelimitedTextSave", "DelimitedTxtFileOpen"), saved,
				dialog -> {
					// The saved file has no title row, so header rows is 0. Column 0 holds the
					// head, so it is the target, and column 1 is the source.
					csvSettings(dialog, "Load new nodes and edges", 0);
					indexColumns(dialog, IndexSelectionHeader.TARGET, IndexSelectionHeader.SOURCE);
					Ui.click(dialog, "Done");
				}));
		// All four sample nodes have an edge, so all four come back from the edge list.
		assertEquals(4, Program.count(reopened, "Node"));
		assertEquals(expected, Program.edges(reopened, "Edge", "Node ID"));
	}

	/** Serial Data Import Options: ids of the title row are the type's attribute values; the output view is opened. */
	static void serialImport(JDialog dialog, WorkspaceGraph graph, String type, String attribute) throws Exception {
		// By default the option that opens the output view is checked.
		serialImport(dialog, graph, type, attribute, true);
	}

	static void serialImport(JDialog dialog, WorkspaceGraph graph, String type, String attribute, boolean openView)
			throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		// Type and attribute ids are looked up before entering the event thread.
		int typeId = og.findType(type);
		int attributeId = og.findAttribute(typeId, attribute);
		Ui.onEdt(() -> {
			for (JComboBox<?> combo : Ui.findAll(dialog, JComboBox.class)) {
				// The type combo box is set first, then the attribute combo box. Every combo box
				// with the matching model is set.
				if (combo.getModel() instanceof TypeComboBoxModel) {
					combo.setSelectedItem(typeId);
				}
			}
			for (JComboBox<?> combo : Ui.findAll(dialog, JComboBox.class)) {
				if (combo.getModel() instanceof AttributeComboBoxModel) {
					combo.setSelectedItem(attributeId);
				}
			}
			// The first check box decides whether the output view opens after Import.
			Ui.findAll(dialog, JCheckBox.class).get(0).setSelected(openView);
			return null;
		});
		Ui.click(dialog, "Import");
	}

	@Test
	public void importsSerialDataIntoAStoredTableShownInItsViewAndSavedWithTheGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		// A spreadsheet view is opened before the import.
		Program.show(graph, "Spreadsheet");
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, Program.sample("data/serial.txt"), graph,
				dialog -> serialImport(dialog, graph, "Node", "Tail"));
		// The stored table is filed under the imported file's name.
		StoredTable table = (StoredTable) graph.getDataCollection().getData("serial.txt");
		// one column per id of the title row, rows keyed 1, 2, ...
		assertEquals(Arrays.asList(Program.find(graph, "Node", "Tail", "A"), Program.find(graph, "Node", "Tail", "B"),
				Program.find(graph, "Node", "Tail", "C")), table.getObjects());
		assertEquals(Arrays.asList(1L, 2L), table.getKeyList());
		// Row keys count data rows from 1, so key 2 is the second line after the titles.
		assertEquals(Arrays.asList(4.0, 5.0, 6.0), table.get(2L));
		SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
		// The view opened by the import shows the table at once: 2 rows, 3 columns, with 2.0 in
		// row 1, column B.
		JTable shown = Ui.findAll((java.awt.Container) view.getComponent(), JTable.class).get(0);
		assertEquals(2, shown.getRowCount());
		assertEquals(3, shown.getColumnCount());
		assertEquals(2.0, shown.getValueAt(0, 1));

		// Saving as n3e under "serial" and reopening checks that the table and the view's key are
		// stored with the graph.
		WorkspaceGraph reopened = graphs.add(DataFixture.reopen(DataFixture.N3E_SAVE, Program.save(DataFixture.N3E_SAVE, graph, "serial")));
		StoredTable restored = (StoredTable) reopened.getDataCollection().getData("serial.txt");
		assertEquals(table.getObjects(), restored.getObjects());
		assertEquals(Arrays.asList(1.0, 2.0, 3.0), restored.get(1L));
		assertEquals("serial.txt", restoredKey(reopened));
	}

	@Test
	public void importsSerialDataWithAnUnreadableCellInItsColumnAndNothingForATitleRowPastTheEnd() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		File file = new File(Files.createTempDirectory("serial").toFile(), "cells.txt");
		// The "n/a" cell cannot be read as a number.
		Files.write(file.toPath(), "A\tB\tC\n1.0\tn/a\t3.0\n4.0\t5.0\t6.0\n".getBytes());
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, file, graph, dialog -> serialImport(dialog, graph, "Node", "Tail", false));
		StoredTable table = (StoredTable) graph.getDataCollection().getData("cells.txt");
		// The unreadable cell becomes null in row 1, and the other cells keep their values.
		assertEquals(Arrays.asList(1.0, null, 3.0), table.get(1L));
		assertEquals(Arrays.asList(4.0, 5.0, 6.0), table.get(2L));

		File other = new File(file.getParentFile(), "short.txt");
		// A copy under another name gives a new table key for the second import.
		Files.copy(file.toPath(), other.toPath());
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, other, graph, dialog -> {
			Ui.onEdt(() -> {
				// The second spinner is set to 9 before Import, which puts the title row past the
				// end of a three-line file.
				Ui.findAll(dialog, JSpinner.class).get(1).setValue(9);
				return null;
			});
			serialImport(dialog, graph, "Node", "Tail", false);
		});
		// Nothing is stored for a title row past the end.
		assertEquals(null, graph.getDataCollection().getData("short.txt"));
	}

	/** A column separator that a pattern would read as a special sign, such as "|", is taken as itself. */
	@Test
	public void importsSerialDataSeparatedByAPipe() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		File file = new File(Files.createTempDirectory("serial").toFile(), "pipe.txt");
		Files.write(file.toPath(), "A|B|C\n1.0|2.0|3.0\n".getBytes());
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, file, graph, dialog -> {
			Ui.onEdt(() -> {
				for (JComboBox<?> combo : Ui.findAll(dialog, JComboBox.class)) {
					// The separator box is the combo box whose first item is an AsciiChar.
					// Ascii.array is indexed by the character '|'.
					if (combo.getItemCount() > 0 && combo.getItemAt(0) instanceof AsciiChar) {
						combo.setSelectedItem(Ascii.array['|']);
					}
				}
				return null;
			});
			serialImport(dialog, graph, "Node", "Tail", false);
		});
		StoredTable table = (StoredTable) graph.getDataCollection().getData("pipe.txt");
		// With '|' taken as itself, row 1 splits into three numbers.
		assertEquals(Arrays.asList(1.0, 2.0, 3.0), table.get(1L));
	}

	@Test
	public void showsAStoredTableChosenInTheSerialDataViewAddedFromTheMenuHeadedByTheChosenAttribute() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		Program.show(graph, "Spreadsheet");
		// Here the import does not open the view, so the view comes only from the menu.
		DataFixture.importFile(DataFixture.SERIAL_IMPORT, Program.sample("data/serial.txt"), graph,
				dialog -> serialImport(dialog, graph, "Node", "Tail", false));
		// Add Graph View... > Serial Data, then the table is chosen in its Data Key list
		Program.show(graph, "Serial Data");
		SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
		java.awt.Container panel = (java.awt.Container) view.getComponent();
		JTable shown = Ui.findAll(panel, JTable.class).get(0);
		// Before a data key is chosen, the view shows no rows. The cast unboxes the Integer
		// returned by onEdt.
		assertEquals(0, (int) Ui.onEdt(shown::getRowCount));
		Ui.onEdt(() -> {
			@SuppressWarnings("unchecked")
			JComboBox<String> keys = Ui.findAll(panel, JComboBox.class).get(0);
			// The first combo box of the view's panel is its Data Key list.
			keys.setSelectedItem("serial.txt");
			return null;
		});
		assertEquals(2, (int) Ui.onEdt(shown::getRowCount));
		// Row 2, column C of serial.txt holds 6.0.
		assertEquals(6.0, Ui.onEdt(() -> shown.getValueAt(1, 2)));

		// the table's node attributes are offered as header attribute; the columns are headed by their values
		int tail = graph.getObservableGraph().findAttribute(graph.getObservableGraph().findType("Node"), "Tail");
		assertEquals(Arrays.asList("A", "B", "C"), Ui.onEdt(() -> {
			// The second combo box chooses the header attribute. Each column's header renderer
			// returns a JButton whose text is that node's Tail value.
			JComboBox<?> headers = Ui.findAll(panel, JComboBox.class).get(1);
			headers.setSelectedItem(tail);
			List<String> texts = new ArrayList<String>();
			for (int i = 0; i < shown.getColumnCount(); i++) {
				TableColumn column = shown.getColumnModel().getColumn(i);
				texts.add(((JButton) column.getHeaderRenderer().getTableCellRendererComponent(shown, column.getHeaderValue(),
						false, false, -1, i)).getText());
			}
			return texts;
		}));
	}

	/** The data key the restored Serial Data view shows, read from its Data Key box. */
	static String restoredKey(WorkspaceGraph graph) throws Exception {
		SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
		return Ui.onEdt(() -> {
			@SuppressWarnings("unchecked")
			JComboBox<String> keys = Ui.findAll((java.awt.Container) view.getComponent(), JComboBox.class).get(0);
			return (String) keys.getSelectedItem();
		});
	}
}
