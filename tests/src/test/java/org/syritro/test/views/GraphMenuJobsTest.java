/*
 * Drives the main window's Graph menu against a random graph shown in a spreadsheet view, then
 * queries the graph directly for each dialog's result. start runs once per class. It builds the
 * graph, adds the spreadsheet view and keeps the graph, its ObservableGraph and the view in static
 * fields that every test shares. Each test opens a dialog through graphMenu and open, fills it
 * with selectType and text, clicks a button, then asks og for the new or changed type, node, edge,
 * attribute or subset. Because the graph is shared, whatever one test creates stays for the tests
 * that run after it. Several tests count on the Default Node nodes and their Index values being
 * unchanged.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.spreadsheetview.SpreadsheetGraphView;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Type;

/** 037's Graph menu on the graph of the current view: types, nodes, edges, attributes, statistics, subsets. */
public class GraphMenuJobsTest {

	/**
	 * Shared by every test and set only in start, so changes made by one test are seen by the
	 * next.
	 */
	static WorkspaceGraph graph;
	static ObservableGraph og;
	static SpreadsheetGraphView view;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		// The tests count on five Default Node nodes with distinct Index values. Subsets from
		// Index expect exactly five subsets of one child each.
		graph = Program.randomGraph("Menu Graph", 2, 5, 0);
		og = graph.getObservableGraph();
		Ui.onEdt(() -> {
			Program.frame().addGraphView(graph, Program.graphViewFactory("Spreadsheet"));
			return null;
		});
		// The cast assumes addGraphView stored the view in the data collection under the key
		// "Spreadsheet".
		view = (SpreadsheetGraphView) graph.getDataCollection().getData("Spreadsheet");
	}


	/**
	 * Prefixes "Graph" to the given path, so graphMenu("New Node...") looks up Graph > New Node...
	 * in the window's menu bar.
	 */
	static JMenuItem graphMenu(String... path) {
		String[] full = new String[path.length + 1];
		full[0] = "Graph";
		System.arraycopy(path, 0, full, 1, path.length);
		// the menu follows the current view, as a click on the view makes it current
		Ui.onEdt(() -> {
			// Clearing the current view first means the next call switches from no view to this
			// one, even when view was already current.
			Program.frame().setCurrentView(null);
			Program.frame().setCurrentView(view);
			return null;
		});
		return Ui.menuItem(Program.window().getJMenuBar(), full);
	}

	static Dialog open(String title, String... path) {
		// The click is queued with clickLater, so this thread goes on to wait for the dialog with
		// the given title instead of running the click itself.
		Ui.clickLater(graphMenu(path));
		return Ui.dialog(title);
	}

	/**
	 * Also used for attribute ids, as in the Rename Attribute step. It works only if the box holds
	 * items equal to the boxed int passed in.
	 */
	static void selectType(JComboBox<?> box, int type) {
		Ui.onEdt(() -> {
			box.setSelectedItem(type);
			return null;
		});
	}

	static void text(Dialog d, String text) {
		Ui.onEdt(() -> {
			// Only editable fields match, so a read-only field placed before the input in the
			// dialog is passed over.
			Ui.find(d, JTextField.class, f -> f.isEditable()).setText(text);
			return null;
		});
	}

	@Test
	public void newNodeTypeThenNewNodeOfIt() {
		Dialog d = open("Create New Node Type", "New Node Type...");
		text(d, "Protein");
		Ui.click(Ui.button(d, "Create"));
		int protein = og.findType("Protein");
		// A type id other than Type.InvalidType shows the dialog really created "Protein".
		assertNotEquals(Type.InvalidType, protein);

		Dialog n = open("Add New Node", "New Node...");
		selectType(Ui.find(n, JComboBox.class), protein);
		Ui.onEdt(() -> {
			// The dialog's first checkbox is cleared before Add. The assert below then expects
			// exactly one node of the new type.
			Ui.find(n, JCheckBox.class).setSelected(false);
			return null;
		});
		Ui.click(Ui.button(n, "Add"));
		// Exactly one, because the type was created moments earlier and has no other nodes.
		assertEquals(1, og.select(protein).size());
	}

	@Test
	public void newEdgeTypeThenEdgesBetweenSelectedNodes() {
		Dialog d = open("Create New Edge Type", "New Edge Type...");
		Ui.onEdt(() -> {
			Ui.find(d, JTextField.class).setText("Binds");
			return null;
		});
		Ui.click(Ui.button(d, "Create"));
		int binds = og.findType("Binds");
		assertNotEquals(Type.InvalidType, binds);

		// Copied into a list so the first two can be taken. Which two depends on the set's
		// iteration order, but any two distinct nodes serve.
		List<Long> nodes = new ArrayList<Long>(og.select(og.findType("Default Node")));
		Set<Long> chosen = new HashSet<Long>(nodes.subList(0, 2));
		// The view's tab is shown before its selection is replaced, so the menu acts on a visible,
		// current view.
		Program.showTab(view.getComponent());
		Ui.onEdt(() -> view.getSelectedObjects().replace(chosen));
		Dialog e = open("Add New Edge", "New Edge...");
		selectType(Ui.find(e, JComboBox.class), binds);
		Ui.click(Ui.button(e, "Toggle All"));
		Ui.click(Ui.button(e, "Add"));
		Set<Long> edges = og.select(binds);
		// At least two edges must exist, and the loop fails on any edge whose tail or head is a
		// node outside the two chosen ones.
		assertTrue(edges.size() >= 2);
		for (long edge : edges) {
			assertTrue(chosen.contains(og.getEdgeData(edge).getTail()));
			assertTrue(chosen.contains(og.getEdgeData(edge).getHead()));
		}
	}

	@Test
	public void newEdgeTypeRestrictedToNodeTypes() {
		int node = og.findType("Default Node");
		// Created straight through og, not a dialog, so the edge type dialog can offer it as a
		// target.
		int target = og.newNodeType("Target");
		Dialog d = open("Create New Edge Type", "New Edge Type...");
		text(d, "Points At");
		Ui.click(Ui.button(d, "Restricted"));
		// The first box found gives the tail type and the second the head type, as the
		// getRestrictedFrom and getRestrictedTo asserts check.
		List<JComboBox> boxes = Ui.findAll(d, JComboBox.class);
		selectType(boxes.get(0), node);
		selectType(boxes.get(1), target);
		Ui.click(Ui.button(d, "Create"));
		Type made = og.getType(og.findType("Points At"));
		assertTrue(made.getIsRestricted());
		assertEquals(node, made.getRestrictedFrom());
		assertEquals(target, made.getRestrictedTo());
	}

	@Test
	public void newRenameAndRemoveAttribute() {
		int node = og.findType("Default Node");
		Dialog d = open("Add new Attribute", "New Attribute...");
		Ui.onEdt(() -> {
			Ui.find(d, JTextField.class).setText("Weight");
			return null;
		});
		selectType(Ui.find(d, JComboBox.class), node);
		Ui.click(Ui.button(d, "Add"));
		int weight = og.findAttribute(node, "Weight");
		assertNotEquals(Attribute.InvalidAttribute, weight);

		Dialog r = open("Rename Attribute", "Rename Attribute...");
		selectType(Ui.find(r, JComboBox.class), weight);
		text(r, "Mass");
		Ui.click(Ui.button(r, "Rename"));
		// Renaming keeps the id: "Mass" must resolve to the same id that "Weight" had.
		assertEquals(weight, og.findAttribute(node, "Mass"));

		Dialog x = open("Remove Attribute", "Remove Attribute...");
		List<JComboBox> boxes = Ui.findAll(x, JComboBox.class);
		// The Remove dialog takes the owning type in its first box and the attribute in its
		// second.
		selectType(boxes.get(0), node);
		selectType(boxes.get(1), weight);
		Ui.click(Ui.button(x, "Remove"));
		assertEquals(Attribute.InvalidAttribute, og.findAttribute(node, "Mass"));
	}

	@Test
	public void renameAndRemoveType() {
		int scratch = og.newNodeType("Scratch");
		// This item's text has no trailing dots, and the path must match the menu text exactly.
		Dialog r = open("Rename Type", "Rename Type");
		selectType(Ui.find(r, JComboBox.class), scratch);
		text(r, "Renamed");
		Ui.click(Ui.button(r, "Rename"));
		// The rename keeps the type id, so "Renamed" resolves to scratch.
		assertEquals(scratch, og.findType("Renamed"));

		Dialog x = open("Remove Type", "Remove Type");
		selectType(Ui.find(x, JComboBox.class), scratch);
		Ui.click(Ui.button(x, "Remove"));
		assertEquals(Type.InvalidType, og.findType("Renamed"));
	}

	@Test
	public void attributeStatistics() {
		// The path runs through submenus, Attribute Statistics > Type > Default Node > Attribute >
		// Index. The dialog's title names the attribute.
		Dialog d = open("Attribute Statistics for Index", "Attribute Statistics", "Type", "Default Node", "Attribute", "Index");
		JTable table = Ui.find(d, JTable.class);
		// Each row is joined as "col0=col1;". A row with cells X and 5 becomes "X=5;", so
		// contains("=5;") finds a second cell of exactly 5.
		String all = Ui.onEdt(() -> {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < table.getRowCount(); i++) {
				s.append(table.getValueAt(i, 0)).append('=').append(table.getValueAt(i, 1)).append(';');
			}
			return s.toString();
		});
		// The joined table is passed as the message, so a failure prints every row.
		assertTrue(all, all.contains("=5;"));
		assertTrue(all, all.contains("=4;"));
		// Disposed here because the test presses no button that would close the dialog, and it
		// would otherwise stay open for later tests.
		d.dispose();
	}

	@Test
	public void createSubsetsFromAttribute() {
		int node = og.findType("Default Node");
		Dialog d = open("Create Subsets from Attribute", "Create Subsets from Attribute...");
		// Only the first box, the node type, is set; the dialog's other boxes keep their defaults.
		selectType(Ui.findAll(d, JComboBox.class).get(0), node);
		Ui.click(Ui.button(d, "Create"));
		// one subset per distinct Index value, each named by it
		int subsetType = og.findType("Subset");
		// Five Default Node nodes with distinct Index values give five subsets.
		assertEquals(5, og.select(subsetType).size());
		int name = og.findAttribute(subsetType, "Name");
		for (long subset : og.select(subsetType)) {
			Set<Long> children = graph.getGraphHierarchy().getChildren(subset);
			// One child per subset, since no two nodes share an Index value.
			assertEquals(1, children.size());
			int index = og.getAttribute(children.iterator().next(), og.findAttribute(node, "Index")).getInteger();
			// For example, a subset whose only child has Index 3 must carry the Name "3".
			assertEquals(Integer.toString(index), og.getAttribute(subset, name).getString());
		}
	}

	@Test
	public void inferEdgesFromSelectedSubsetToItsChildren() {
		List<Long> nodes = new ArrayList<Long>(og.select(og.findType("Default Node")));
		// Groups the first three nodes under a new subset node of the new type "Group".
		long subset = graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(nodes.subList(0, 3)), og.newNodeType("Group"));
		Program.showTab(view.getComponent());
		Ui.onEdt(() -> view.getSelectedObjects().replace(java.util.Collections.singleton(subset)));
		Dialog d = open("Infer Edges", "Infer Edges...");
		// the third rule: one edge from the subset to each child
		Ui.click(Ui.find(d, javax.swing.JToggleButton.class, b -> Ui.findAll(d, javax.swing.JToggleButton.class).indexOf(b) == 2));
		Ui.click(Ui.button(d, "Add Edges"));
		int inferred = og.findType("Inferred Edge");
		assertNotEquals(Type.InvalidType, inferred);
		Set<Long> heads = new HashSet<Long>();
		// Only outgoing edges of type "Inferred Edge" count. The heads must equal the three
		// children exactly, so a missing or extra head fails.
		for (long edge : og.findEdges(subset, EdgesDirection.Outgoing)) {
			if (og.getObjectType(edge) == inferred) {
				heads.add(og.getEdgeData(edge).getHead());
			}
		}
		assertEquals(new HashSet<Long>(nodes.subList(0, 3)), heads);
	}
}
