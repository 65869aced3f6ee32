/*
 * Drives the Workspace tab's tree and the right-click popup it opens on a graph row or a
 * graph-data row. It also uses the Graph menu dialogs that add and remove node types, and checks
 * the workspace and the graphs after each action. Setup adds one Workspace tab and keeps its JTree
 * for every test. popup expands every row before asking Program.popupOnTree for the menu of the
 * matching row, and rows renders each row through the tree's cell renderer to read its text. Each
 * test makes its own random graph under a distinct name.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Dialog;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.gui.swing.barchartview.BarChartGraphView;
import org.syritro.gui.swing.spreadsheetview.SpreadsheetGraphView;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** 037's Workspace view and the popup menu it opens on a graph or a graph-data item. */
public class WorkspaceTreeJobsTest {

	static JTree tree;

	@BeforeClass
	public static void start() {
		NativeSparksee.assume();
		Framework.start();
		Program.addTab("Workspace");
		// The first JTree in the window's content pane is taken to be the Workspace tree.
		tree = Ui.onEdt(() -> Ui.find(Program.window().getContentPane(), JTree.class));
	}


	static JPopupMenu popup(Object object) {
		return popup(null, object);
	}

	static JPopupMenu popup(WorkspaceGraph graph, Object object) {
		Ui.onEdt(() -> {
			// getRowCount grows as rows expand and is read again on every pass, so the loop also
			// expands rows that appear during it.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			return null;
		});
		return Program.popupOnTree(tree, graph, object);
	}

	@Test
	public void treeListsGraphsWithTheirParts() {
		WorkspaceGraph g = Program.randomGraph("Listed", 1, 5, 0);
		// Called only for its side effect of expanding every row; the menu itself is not used.
		popup(g);
		String rows = rows();
		// The name is matched between separators, so a longer row text that merely contains Listed
		// does not pass.
		assertTrue(rows, rows.contains("|Listed|"));
		assertTrue(rows, rows.contains("Nodes") && rows.contains("Edges") && rows.contains("Attributes") && rows.contains("Graph Data"));
	}

	/** The texts the tree shows, row by row, each followed by '|'. */
	static String rows() {
		return Ui.onEdt(() -> {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < tree.getRowCount(); i++) {
				Object value = tree.getPathForRow(i).getLastPathComponent();
				// Renders each row unselected and without focus, as the tree would, and reads the
				// label's text; a renderer that does not return a JLabel would throw
				// ClassCastException.
				java.awt.Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, false, false,
						tree.getModel().isLeaf(value), i, false);
				s.append(((javax.swing.JLabel) c).getText()).append('|');
			}
			return s.toString();
		});
	}

	/** Graph > ITEM on the view, made current as a click on it makes it; returns the dialog titled TITLE it opens. */
	static Dialog graphMenu(GraphView view, String item, String title) {
		Ui.onEdt(() -> {
			// Setting null first makes the next call always a change of current view, even when
			// view is already current.
			Program.frame().setCurrentView(null);
			Program.frame().setCurrentView(view);
			return null;
		});
		// clickLater is used because the item opens a dialog, which Ui.dialog then finds by its
		// title.
		Ui.clickLater(Ui.menuItem(Program.window().getJMenuBar(), "Graph", item));
		return Ui.dialog(title);
	}

	@Test
	public void treeFollowsNewAndRemovedTypes() throws Exception {
		WorkspaceGraph g = Program.randomGraph("Typed", 1, 3, 0);
		GraphView view = Program.show(g, "Spreadsheet");
		popup(g);
		Dialog d = graphMenu(view, "New Node Type...", "Create New Node Type");
		Ui.onEdt(() -> {
			Ui.find(d, JTextField.class).setText("Added Type");
			return null;
		});
		Ui.click(Ui.button(d, "Create"));
		assertTrue(rows(), rows().contains("Added Type"));
		// The new type's id is looked up after creation and given to the combo box as an Integer.
		int added = g.getObservableGraph().findType("Added Type");
		Dialog x = graphMenu(view, "Remove Type", "Remove Type");
		Ui.onEdt(() -> {
			Ui.find(x, JComboBox.class).setSelectedItem(added);
			return null;
		});
		Ui.click(Ui.button(x, "Remove"));
		String rows = rows();
		// After removal, the tree must neither keep the type nor show an Invalid type row in its
		// place.
		assertFalse(rows, rows.contains("Added Type") || rows.contains("Invalid type"));
	}

	@Test
	public void addGraphViewThenShowItAgain() {
		WorkspaceGraph g = Program.randomGraph("Viewed", 1, 6, 0);
		// Ui.menuItem follows the path Graph View, then Add Graph View..., then Spreadsheet.
		Ui.click(Ui.menuItem(popup(g), "Graph View", "Add Graph View...", "Spreadsheet"));
		assertEquals(SpreadsheetGraphView.class, Program.frame().getCurrentGraphViewComponent().getClass());
		Ui.click(Ui.menuItem(popup(g), "Graph View", "Add Graph View...", "Bar Chart"));
		assertEquals(BarChartGraphView.class, Program.frame().getCurrentGraphViewComponent().getClass());
		// The popup is opened on g's Spreadsheet data row, and Show Selected must bring that view
		// back in front of the Bar Chart.
		Ui.click(Ui.menuItem(popup(g, "Spreadsheet"), "Graph View", "Show Selected"));
		assertEquals(SpreadsheetGraphView.class, Program.frame().getCurrentGraphViewComponent().getClass());
		assertEquals(g, Program.frame().getCurrentGraphViewComponent().getWorkspaceGraph());
	}

	@Test
	public void renameGraph() {
		WorkspaceGraph g = Program.randomGraph("Old Name", 1, 3, 0);
		Ui.clickLater(Ui.menuItem(popup(g), "Rename Graph..."));
		Dialog d = Ui.dialog("Rename Graph");
		Ui.onEdt(() -> {
			Ui.find(d, JTextField.class).setText("New Name");
			return null;
		});
		Ui.click(Ui.button(d, "Rename"));
		assertEquals("New Name", g.toString());
	}

	@Test
	public void closeGraph() {
		WorkspaceGraph g = Program.randomGraph("Closed", 1, 3, 0);
		Ui.click(Ui.menuItem(popup(g), "Close Graph"));
		assertFalse(Program.workspace().containsWorkspaceGraph(g));
	}

	@Test
	public void deleteSelectedData() {
		WorkspaceGraph g = Program.randomGraph("With Data", 1, 3, 0);
		Ui.click(Ui.menuItem(popup(g), "Graph View", "Add Graph View...", "Matrix"));
		assertNotNull(g.getDataCollection().getData("Matrix"));
		// the Graph View submenu opened on the graph's row first, then the Data submenu on the data's row
		submenu(g, g, "Graph View");
		// Delete Selected must remove the data of the row the popup was opened on.
		Ui.click(Ui.item(submenu(g, "Matrix", "Data"), "Delete Selected"));
		assertNull(g.getDataCollection().getData("Matrix"));
	}

	/** Right-clicks the row and opens the popup's submenu as the pointer does (its popup listeners hear of it); returns it. */
	static JMenu submenu(WorkspaceGraph graph, Object row, String menu) {
		JPopupMenu popup = popup(graph, row);
		return Ui.onEdt(() -> {
			// Shown at (5,5) on the tree; the submenu's popup is then opened and closed so its
			// listeners run before the menu is returned.
			popup.show(tree, 5, 5);
			JMenu m = (JMenu) Ui.menuItem(popup, menu);
			m.setPopupMenuVisible(true);
			m.setPopupMenuVisible(false);
			popup.setVisible(false);
			return m;
		});
	}

	/**
	 * A local assertTrue taking a message, in place of a static import.
	 */
	static void assertTrue(String message, boolean condition) {
		org.junit.Assert.assertTrue(message, condition);
	}
}
