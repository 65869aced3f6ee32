package org.syritro.test.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.junit.AfterClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.gui.ColumnType;
import org.syritro.file.csv.DelimitedTxtSubsetDialog;
import org.syritro.file.csv.gui.IndexSelectionHeader;
import org.syritro.file.csv.gui.IndexSelectionSubsetHeader;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.serialdataview.SerialDataView;
import org.syritro.mapdb.storedtable.StoredTable;
import org.syritro.test.Framework;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.EdgeData;

/** One test per job of 003, 024, 030, 032, 049, 051, 055, 056 and 057 on small samples, in the running program. */
public class DataJobsTest {

	@AfterClass
	public static void stop() {
		Framework.stop();
	}

	static Set<String> set(String... strings) {
		return new HashSet<String>(Arrays.asList(strings));
	}

	/** Edges of the type as "tail-head" by the named node attribute. */
	static Set<String> edges(WorkspaceGraph graph, String edgeTypeName, String nodeAttributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		Set<String> edges = new HashSet<String>();
		for (long edge : og.select(og.findType(edgeTypeName))) {
			EdgeData data = og.getEdgeData(edge);
			edges.add(DataFixture.value(graph, data.getTail(), nodeAttributeName) + "-"
					+ DataFixture.value(graph, data.getHead(), nodeAttributeName));
		}
		return edges;
	}

	@Test
	public void opensSif() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		try {
			assertEquals("Simple Interaction Format Graph", graph.toString());
			assertEquals(4, DataFixture.count(graph, "Node"));
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(graph, "Edge", "Tail"));
			long bc = graph.getObservableGraph().select(graph.getObservableGraph().findType("Edge")).stream()
					.filter(e -> "pd".equals(valueOrNull(graph, e, "Type of Connection"))).findFirst().get();
			assertEquals("C", DataFixture.value(graph, graph.getObservableGraph().getEdgeData(bc).getHead(), "Tail"));
		} finally {
			DataFixture.close(graph);
		}
	}

	static Object valueOrNull(WorkspaceGraph graph, long oid, String attribute) {
		try {
			return DataFixture.value(graph, oid, attribute);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void savesAndOpensDex() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.DEX_SAVE, graph, "saved");
			assertEquals("saved.dex", saved.getName());
			reopened = DataFixture.reopen(DataFixture.DEX_SAVE, saved);
			assertEquals("DEX Graph", reopened.toString());
			assertEquals(4, DataFixture.count(reopened, "Node"));
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(reopened, "Edge", "Tail"));
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	@Test
	public void savesAndOpensDexBackup() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.DEXB_SAVE, graph, "saved");
			assertEquals("saved.dexb", saved.getName());
			reopened = DataFixture.reopen(DataFixture.DEXB_SAVE, saved);
			assertEquals("DEX Graph", reopened.toString());
			assertEquals(4, DataFixture.count(reopened, "Node"));
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(reopened, "Edge", "Tail"));
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	@Test
	public void savesAndOpensN3e() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.N3E_SAVE, graph, "saved");
			assertEquals("saved.n3e", saved.getName());
			reopened = DataFixture.reopen(DataFixture.N3E_SAVE, saved);
			assertEquals("Simple Interaction Format Graph", reopened.toString());
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(reopened, "Edge", "Tail"));
			// File > Save then writes back to the opened file with the same service
			assertEquals(saved, reopened.getFileSaveFile());
			assertEquals(DataFixture.N3E_SAVE, reopened.getFileSave().getClass().getName());
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	/** Page 1 of the delimited text wizard: the mode; page 2: one header row, the title row. */
	static void csvSettings(JDialog dialog, String mode, int headerRows) throws Exception {
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		DataFixture.edt(() -> {
			for (JRadioButton b : DataFixture.components(wizard.csvSettingsPage, JRadioButton.class)) {
				if (mode.equals(b.getText())) {
					b.doClick();
				}
			}
			return null;
		});
		DataFixture.click(dialog, "Next");
		DataFixture.edt(() -> {
			DataFixture.components(wizard.headerSettingsPage, JSpinner.class).get(0).setValue(headerRows);
			return null;
		});
		DataFixture.click(dialog, "Next");
	}

	/** Page 3: the ID column(s), by the header combo box entry of each column (null leaves the column). */
	static void indexColumns(JDialog dialog, String... roles) throws Exception {
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		DataFixture.edt(() -> {
			for (int i = 0; i < roles.length; i++) {
				if (roles[i] != null) {
					wizard.indexSelectionHeader[i].comboBox.setSelectedItem(roles[i]);
				}
			}
			return null;
		});
		DataFixture.click(dialog, "Next");
	}

	/** Page 3: the node panel indexes the nodes by the graph's existing attribute (chosen in its list). */
	static void indexAttribute(JDialog dialog, WorkspaceGraph graph, String type, String attribute) throws Exception {
		DelimitedTxtDialog wizard = (DelimitedTxtDialog) dialog;
		int id = graph.getObservableGraph().findAttribute(graph.getObservableGraph().findType(type), attribute);
		DataFixture.edt(() -> {
			for (org.syritro.gui.swing.panel.SelectOrCreateAttributePanel panel : DataFixture.components(
					wizard.indexSelectionPage, org.syritro.gui.swing.panel.SelectOrCreateAttributePanel.class)) {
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
		DataFixture.edt(() -> {
			wizard.attributeSelectionHeader[column].columnTypeComboBox.setSelectedItem(kind);
			org.syritro.gui.swing.panel.SelectOrCreateAttributePanel panel = DataFixture
					.components(wizard.attributeSelectionHeader[column].panel,
							org.syritro.gui.swing.panel.SelectOrCreateAttributePanel.class)
					.get(0);
			panel.newAttributeNameField.setText(name);
			panel.dataTypeComboBox.setSelectedItem(dataType);
			return null;
		});
	}

	@Test
	public void opensDelimitedTextAsNodesAndEdges() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.CSV_OPEN, DataFixture.sample("edges.txt"), dialog -> {
			csvSettings(dialog, "Load new nodes and edges", 1);
			indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
			attributeColumn(dialog, 2, ColumnType.EDGE, "score", com.sparsity.sparksee.gdb.DataType.Double);
			DataFixture.click(dialog, "Done");
		});
		try {
			assertEquals("edges.txt", graph.toString());
			assertEquals(3, DataFixture.count(graph, "Node"));
			assertEquals(set("a-b", "b-c", "c-a"), edges(graph, "Edge", "Node ID"));
			long ab = DataFixture.find(graph, "Edge", "score", "1.5");
			assertEquals("a", DataFixture.value(graph, graph.getObservableGraph().getEdgeData(ab).getTail(), "Node ID"));
		} finally {
			DataFixture.close(graph);
		}
	}

	static WorkspaceGraph openNodes() throws Exception {
		return DataFixture.open(DataFixture.CSV_OPEN, DataFixture.sample("nodes.txt"), dialog -> {
			csvSettings(dialog, "Load new nodes", 1);
			indexColumns(dialog, IndexSelectionHeader.NODE);
			attributeColumn(dialog, 1, ColumnType.NODE, "size", com.sparsity.sparksee.gdb.DataType.Integer);
			DataFixture.click(dialog, "Done");
		});
	}

	static WorkspaceGraph openEdges() throws Exception {
		return DataFixture.open(DataFixture.CSV_OPEN, DataFixture.sample("edges.txt"), dialog -> {
			csvSettings(dialog, "Load new nodes and edges", 1);
			indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
			DataFixture.click(dialog, "Done");
		});
	}

	@Test
	public void opensASerialDataTableAsAGraph() throws Exception {
		// 003's open of a table file goes through the same wizard
		WorkspaceGraph graph = DataFixture.open("org.syritro.mapdb.storedtable.importer.DelimitedTxtFileOpen",
				DataFixture.sample("serial.txt"), dialog -> {
					csvSettings(dialog, "Load new nodes and edges", 1);
					indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
					DataFixture.click(dialog, "Done");
				});
		try {
			assertEquals("serial.txt", graph.toString());
			assertEquals(set("1.0-2.0", "4.0-5.0"), edges(graph, "Edge", "Node ID"));
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void opensDelimitedTextAsNodes() throws Exception {
		WorkspaceGraph graph = openNodes();
		try {
			assertEquals(3, DataFixture.count(graph, "Node"));
			assertEquals(0, graph.getObservableGraph().countEdges());
			assertEquals(20, DataFixture.value(graph, DataFixture.find(graph, "Node", "Node ID", "b"), "size"));
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void importsDelimitedNodesAndEdgesIntoCurrentGraph() throws Exception {
		WorkspaceGraph graph = openNodes();
		try {
			DataFixture.importFile(DataFixture.CSV_IMPORT, DataFixture.sample("edges.txt"), graph, dialog -> {
				csvSettings(dialog, "Load new nodes and edges", 1);
				indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
				DataFixture.click(dialog, "Done");
			});
			// c is new; a and b are the nodes already there
			assertEquals(4, DataFixture.count(graph, "Node"));
			assertEquals(set("a-b", "b-c", "c-a"), edges(graph, "Edge", "Node ID"));
			assertEquals(10, DataFixture.value(graph, DataFixture.find(graph, "Node", "Node ID", "a"), "size"));
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void importsDelimitedNodesIntoCurrentGraph() throws Exception {
		WorkspaceGraph graph = openEdges();
		try {
			DataFixture.importFile(DataFixture.CSV_IMPORT, DataFixture.sample("nodes.txt"), graph, dialog -> {
				csvSettings(dialog, "Load new nodes", 1);
				indexAttribute(dialog, graph, "Node", "Node ID");
				indexColumns(dialog, IndexSelectionHeader.NODE);
				DataFixture.click(dialog, "Done");
			});
			// d is the one new node
			assertEquals(4, DataFixture.count(graph, "Node"));
			assertTrue(DataFixture.find(graph, "Node", "Node ID", "d") >= 0);
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void importsDelimitedEdgesByDepth() throws Exception {
		WorkspaceGraph graph = openNodes();
		try {
			DataFixture.importFile(DataFixture.CSV_IMPORT, DataFixture.sample("edges.txt"), graph, dialog -> {
				csvSettings(dialog, "Load new nodes and edges by depth", 1);
				indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
				DataFixture.click(dialog, "Done");
			});
			// depth 1 from a, b and d: a-b between known nodes, b-c and c-a bring in c
			assertEquals(4, DataFixture.count(graph, "Node"));
			assertEquals(set("a-b", "b-c", "c-a"), edges(graph, "Edge", "Node ID"));
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void importsDelimitedNodeAttributes() throws Exception {
		WorkspaceGraph graph = openNodes();
		try {
			DataFixture.importFile(DataFixture.CSV_IMPORT, DataFixture.sample("node_attributes.txt"), graph, dialog -> {
				csvSettings(dialog, "Import node attributes", 1);
				indexColumns(dialog, IndexSelectionHeader.NODE);
				attributeColumn(dialog, 1, ColumnType.NODE, "weight", com.sparsity.sparksee.gdb.DataType.Double);
				DataFixture.click(dialog, "Done");
			});
			// z names no node: nothing is added
			assertEquals(3, DataFixture.count(graph, "Node"));
			assertEquals(0.5, DataFixture.value(graph, DataFixture.find(graph, "Node", "Node ID", "a"), "weight"));
			assertEquals(1.5, DataFixture.value(graph, DataFixture.find(graph, "Node", "Node ID", "d"), "weight"));
			assertEquals(null, DataFixture.value(graph, DataFixture.find(graph, "Node", "Node ID", "b"), "weight"));
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void importsDelimitedEdgeAttributes() throws Exception {
		WorkspaceGraph graph = openEdges();
		try {
			DataFixture.importFile(DataFixture.CSV_IMPORT, DataFixture.sample("edge_attributes.txt"), graph, dialog -> {
				csvSettings(dialog, "Import edge attributes", 1);
				indexColumns(dialog, IndexSelectionHeader.SOURCE, IndexSelectionHeader.TARGET);
				attributeColumn(dialog, 2, ColumnType.EDGE, "label", com.sparsity.sparksee.gdb.DataType.String);
				DataFixture.click(dialog, "Done");
			});
			long bc = DataFixture.find(graph, "Edge", "label", "y");
			assertEquals("b", DataFixture.value(graph, graph.getObservableGraph().getEdgeData(bc).getTail(), "Node ID"));
			assertEquals("c", DataFixture.value(graph, graph.getObservableGraph().getEdgeData(bc).getHead(), "Node ID"));
			assertEquals(-1, DataFixture.find(graph, "Edge", "label", "z"));
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void importsSubsetsFromDelimitedText() throws Exception {
		WorkspaceGraph graph = openEdges();
		try {
			DataFixture.importFile(DataFixture.CSV_SUBSETS, DataFixture.sample("subsets.txt"), graph, dialog -> {
				DelimitedTxtSubsetDialog wizard = (DelimitedTxtSubsetDialog) dialog;
				DataFixture.click(dialog, "Next");
				DataFixture.edt(() -> {
					DataFixture.components(wizard.headerSettingsPage, JSpinner.class).get(0).setValue(1);
					return null;
				});
				DataFixture.click(dialog, "Next");
				DataFixture.edt(() -> {
					wizard.indexSelectionHeader[0].comboBox.setSelectedItem(IndexSelectionSubsetHeader.PARENT_INDEX);
					wizard.indexSelectionHeader[1].comboBox.setSelectedItem(IndexSelectionSubsetHeader.CHILD_INDEX);
					return null;
				});
				DataFixture.click(dialog, "Done");
			});
			// one new parent node per group; x names no node
			long g1 = DataFixture.find(graph, "Subset", "Name", "g1");
			long g2 = DataFixture.find(graph, "Subset", "Name", "g2");
			Set<String> members = new HashSet<String>();
			for (long child : graph.getGraphHierarchy().getChildren(g1)) {
				members.add((String) DataFixture.value(graph, child, "Node ID"));
			}
			assertEquals(set("a", "b"), members);
			assertEquals(1, graph.getGraphHierarchy().getChildren(g2).size());
		} finally {
			DataFixture.close(graph);
		}
	}

	@Test
	public void savesDelimitedTextAndOpensItAgain() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.CSV_SAVE, graph, "saved");
			assertEquals("saved.txt", saved.getName());
			// one line "head<TAB>tail" per edge, by object id
			Set<String> expected = new HashSet<String>();
			for (long edge : graph.getObservableGraph().selectEdges()) {
				EdgeData data = graph.getObservableGraph().getEdgeData(edge);
				expected.add(data.getTail() + "-" + data.getHead());
			}
			reopened = DataFixture.open(DataFixture.CSV_SAVE.replace("DelimitedTextSave", "DelimitedTxtFileOpen"), saved,
					dialog -> {
						csvSettings(dialog, "Load new nodes and edges", 0);
						indexColumns(dialog, IndexSelectionHeader.TARGET, IndexSelectionHeader.SOURCE);
						DataFixture.click(dialog, "Done");
					});
			assertEquals(4, DataFixture.count(reopened, "Node"));
			assertEquals(expected, edges(reopened, "Edge", "Node ID"));
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	/** Serial Data Import Options: ids of the title row are the type's attribute values; the output view is opened. */
	static void serialImport(JDialog dialog, WorkspaceGraph graph, String type, String attribute) throws Exception {
		serialImport(dialog, graph, type, attribute, true);
	}

	static void serialImport(JDialog dialog, WorkspaceGraph graph, String type, String attribute, boolean openView)
			throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		int typeId = og.findType(type);
		int attributeId = og.findAttribute(typeId, attribute);
		DataFixture.edt(() -> {
			for (JComboBox<?> combo : DataFixture.components(dialog, JComboBox.class)) {
				if (combo.getModel() instanceof TypeComboBoxModel) {
					combo.setSelectedItem(typeId);
				}
			}
			for (JComboBox<?> combo : DataFixture.components(dialog, JComboBox.class)) {
				if (combo.getModel() instanceof AttributeComboBoxModel) {
					combo.setSelectedItem(attributeId);
				}
			}
			DataFixture.components(dialog, JCheckBox.class).get(0).setSelected(openView);
			return null;
		});
		DataFixture.click(dialog, "Import");
	}

	@Test
	public void importsSerialDataIntoAStoredTableShownInItsViewAndSavedWithTheGraph() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			DataFixture.show(graph, "Spreadsheet");
			DataFixture.importFile(DataFixture.SERIAL_IMPORT, DataFixture.sample("serial.txt"), graph,
					dialog -> serialImport(dialog, graph, "Node", "Tail"));
			StoredTable table = (StoredTable) graph.getDataCollection().getData("serial.txt");
			// one column per id of the title row, rows keyed 1, 2, ...
			assertEquals(Arrays.asList(DataFixture.find(graph, "Node", "Tail", "A"), DataFixture.find(graph, "Node", "Tail", "B"),
					DataFixture.find(graph, "Node", "Tail", "C")), table.getObjects());
			assertEquals(Arrays.asList(1L, 2L), table.getKeyList());
			assertEquals(Arrays.asList(4.0, 5.0, 6.0), table.get(2L));
			SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
			JTable shown = DataFixture.components((java.awt.Container) view.getComponent(), JTable.class).get(0);
			assertEquals(2, shown.getRowCount());
			assertEquals(3, shown.getColumnCount());
			assertEquals(2.0, shown.getValueAt(0, 1));

			reopened = DataFixture.reopen(DataFixture.N3E_SAVE, DataFixture.save(DataFixture.N3E_SAVE, graph, "serial"));
			StoredTable restored = (StoredTable) reopened.getDataCollection().getData("serial.txt");
			assertEquals(table.getObjects(), restored.getObjects());
			assertEquals(Arrays.asList(1.0, 2.0, 3.0), restored.get(1L));
			assertEquals("serial.txt", restoredKey(reopened));
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	@Test
	public void showsAStoredTableChosenInTheSerialDataViewAddedFromTheMenu() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		try {
			DataFixture.show(graph, "Spreadsheet");
			DataFixture.importFile(DataFixture.SERIAL_IMPORT, DataFixture.sample("serial.txt"), graph,
					dialog -> serialImport(dialog, graph, "Node", "Tail", false));
			// Add Graph View... > Serial Data, then the table is chosen in its Data Key list
			DataFixture.show(graph, "Serial Data");
			SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
			java.awt.Container panel = (java.awt.Container) view.getComponent();
			JTable shown = DataFixture.components(panel, JTable.class).get(0);
			assertEquals(0, (int) DataFixture.edt(shown::getRowCount));
			DataFixture.edt(() -> {
				@SuppressWarnings("unchecked")
				JComboBox<String> keys = DataFixture.components(panel, JComboBox.class).get(0);
				keys.setSelectedItem("serial.txt");
				return null;
			});
			assertEquals(2, (int) DataFixture.edt(shown::getRowCount));
			assertEquals(6.0, DataFixture.edt(() -> shown.getValueAt(1, 2)));
		} finally {
			DataFixture.close(graph);
		}
	}

	/** The data key the restored Serial Data view shows, read from its Data Key box. */
	static String restoredKey(WorkspaceGraph graph) throws Exception {
		SerialDataView view = (SerialDataView) graph.getDataCollection().getData("SerialDataView");
		return DataFixture.edt(() -> {
			@SuppressWarnings("unchecked")
			JComboBox<String> keys = DataFixture.components((java.awt.Container) view.getComponent(), JComboBox.class).get(0);
			return (String) keys.getSelectedItem();
		});
	}
}
