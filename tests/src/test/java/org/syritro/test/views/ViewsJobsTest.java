/*
 * Drives the Selection, Console, Documentation, Spreadsheet and Subsets views of the running
 * program against one shared graph. It finds Swing components inside each view and changes them on
 * the event thread. Setup builds a random graph, adds three overlapping subsets of its default
 * nodes, and opens a Spreadsheet view. The other tests read and write that view's selection. The
 * static state is not reset between tests, so a test that depends on the selection first sets it,
 * either through select or through a table.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.dialog.NewSubsetDialog;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;
import org.syritro.gui.swing.frame.ButtonTabComponent;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.spreadsheetview.SpreadsheetGraphView;
import org.syritro.gui.swing.subsetview.ComparisonTableModel;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.Objects;

/** The views of 037 (Selection, Console, Documentation), 039 (Spreadsheet) and 040 (Subsets) on one graph. */
public class ViewsJobsTest {

	static WorkspaceGraph graph;
	static ObservableGraph og;
	/**
	 * Default-node OIDs in the order select returned them; set() turns indexes into this list into
	 * OID sets, so at least six nodes are needed for set(5).
	 */
	static List<Long> nodes;
	/**
	 * OIDs of the subset nodes: a holds nodes 0,1,2, b holds 1,2,3 and c holds 2,4 (indexes into
	 * nodes), so node 2 is the only one in all three.
	 */
	static long a, b, c;
	static SpreadsheetGraphView spreadsheet;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		graph = Program.randomGraph("Views Graph", 2, 6, 0);
		og = graph.getObservableGraph();
		// Copied into a list so that each index keeps naming the same OID for every test.
		nodes = new ArrayList<Long>(og.select(og.findType("Default Node")));
		int subsetType = og.newNodeType("Subset");
		a = graph.getGraphHierarchy().addGraphSubset(set(0, 1, 2), subsetType);
		b = graph.getGraphHierarchy().addGraphSubset(set(1, 2, 3), subsetType);
		c = graph.getGraphHierarchy().addGraphSubset(set(2, 4), subsetType);
		// The view is added on the event thread, as Swing requires; the next line then fetches it
		// from the graph's data collection under the name Spreadsheet and casts it.
		Ui.onEdt(() -> {
			Program.frame().addGraphView(graph, Program.graphViewFactory("Spreadsheet"));
			return null;
		});
		spreadsheet = (SpreadsheetGraphView) graph.getDataCollection().getData("Spreadsheet");
	}


	/**
	 * A repeated index collapses into one entry of the set, and an index past the end of nodes
	 * throws IndexOutOfBoundsException.
	 */
	static Set<Long> set(int... indexes) {
		Set<Long> out = new HashSet<Long>();
		for (int i : indexes) {
			out.add(nodes.get(i));
		}
		return out;
	}

	/**
	 * Shows the Spreadsheet tab and makes it the frame's current view before replacing its
	 * selection, so the new selection belongs to the view the other views follow.
	 */
	static void select(Set<Long> oids) {
		Program.showTab(spreadsheet.getComponent());
		Ui.onEdt(() -> {
			Program.frame().setCurrentView(spreadsheet);
			return null;
		});
		Ui.onEdt(() -> spreadsheet.getSelectedObjects().replace(oids));
	}

	/** Search tab, Copy to New Subset: another parent type picked, then the dialog closed by its window makes no subset */
	@Test
	public void newSubsetDialogClosedByItsWindowMakesNoSubset() throws Exception {
		// Counted first, so the last check proves that closing the window added no node of any
		// type.
		long before = og.countNodes();
		// newDialog is started through Ui.background so the test thread can reach the modal dialog
		// while the call is still pending; the Future later yields the OID it returns.
		Future<Long> made = Ui.background(() -> NewSubsetDialog.newDialog(Program.frame(), spreadsheet, set(0, 1)));
		JDialog dialog = Ui.modalDialog(made);
		Ui.onEdt(() -> {
			// The type and the Set Attributes choice are changed before closing, so the check
			// covers a dialog with altered settings, not only an untouched one.
			Ui.find(dialog.getContentPane(), SelectOrCreateNodeTypePanel.class).typeComboBox.setSelectedItem(og.findType("Default Node"));
			Ui.button(dialog.getContentPane(), "Set Attributes").setSelected(false);
			// WINDOW_CLOSING acts like the title bar's close button rather than any button inside
			// the dialog.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// made.get() returns once the dialog is gone, and InvalidOID is the answer when no subset
		// was made.
		assertEquals(Objects.InvalidOID, (long) made.get());
		assertEquals(before, og.countNodes());
	}

	@Test
	public void spreadsheetShowsNodesEdgesSubsetsAndKeepsSelectionInStep() {
		// The order that Ui.findAll returns decides the roles: the first table lists nodes, the
		// second lists edges, and the third lists the three subsets made in start.
		List<MapDBTable> tables = Ui.onEdt(() -> Ui.findAll((Container) spreadsheet.getComponent(), MapDBTable.class));
		MapDBTable nodeTable = tables.get(0);
		assertEquals(og.countNodes(), nodeTable.getRowCount());
		assertEquals(og.countEdges(), tables.get(1).getRowCount());
		assertEquals(3, tables.get(2).getRowCount());
		Ui.onEdt(() -> {
			// Selecting rows 1 and 2 must put exactly those rows' OIDs into the view's selection,
			// as read back through the model.
			nodeTable.setRowSelectionInterval(1, 2);
			return null;
		});
		MapDBTableModel model = (MapDBTableModel) nodeTable.getModel();
		assertEquals(new HashSet<Long>(Arrays.asList(model.getOid(1), model.getOid(2))), spreadsheet.getSelectedObjects().set());
		// This checks the other direction: a selection set from outside must move the table to
		// node 5's row, and to that row only.
		select(set(5));
		int row = Ui.onEdt(() -> nodeTable.getSelectedRow());
		assertEquals(nodes.get(5), model.getOid(row));
		assertEquals(1, Ui.onEdt(() -> nodeTable.getSelectedRowCount()).intValue());
	}

	@Test
	public void spreadsheetViewIsKeptInASavedGraph() throws Exception {
		// opened is a second workspace graph loaded from the save; it is removed again below, and
		// graph stays open.
		WorkspaceGraph opened = Program.saveAndOpen(graph);
		assertTrue(opened.getDataCollection().getData("Spreadsheet") instanceof SpreadsheetGraphView);
		assertEquals(og.countNodes(), opened.getObservableGraph().countNodes());
		// closed again, so that the other tests keep this graph's view current
		Ui.onEdt(() -> {
			Program.workspace().removeGraph(opened);
			Program.frame().setCurrentView(spreadsheet);
			return null;
		});
	}

	@Test
	public void selectionViewListsTheSelectionAndCropsIt() {
		select(set(0, 1, 3));
		Program.addTab("Selection");
		Container view = (Container) Program.tab("Selection");
		JTable table = Ui.onEdt(() -> Ui.find(view, MapDBTable.class));
		assertEquals(3, Ui.onEdt(() -> table.getRowCount()).intValue());
		Ui.onEdt(() -> {
			// Two of the three rows are selected, and the crop button must shrink the
			// spreadsheet's selection to just them.
			table.setRowSelectionInterval(0, 1);
			return null;
		});
		Ui.click(Ui.onEdt(() -> Ui.find(view, AbstractButton.class, x -> "Crop the selection".equals(x.getToolTipText()))));
		assertEquals(2, spreadsheet.getSelectedObjects().set().size());
		// The table is not updated at once, so its row count is waited for rather than read once.
		Ui.waitFor("cropped table", () -> Ui.onEdt(() -> table.getRowCount()) == 2);
	}

	@Test
	public void selectionViewKeepsOneTableListenerAcrossGraphViews() throws Exception {
		Program.addTab("Selection");
		Container view = (Container) Program.tab("Selection");
		JTable table = Ui.onEdt(() -> Ui.find(view, MapDBTable.class));
		// A second graph with its own Spreadsheet view gives the Selection view another graph view
		// to follow.
		WorkspaceGraph other = Program.randomGraph("Other Views Graph", 1, 3, 0);
		GraphView otherView = Program.show(other, "Spreadsheet");
		// Switches from spreadsheet to other and back; the count below must not grow with the
		// number of switches.
		for (GraphView current : new GraphView[] { spreadsheet, otherView, spreadsheet }) {
			Ui.onEdt(() -> {
				Program.frame().setCurrentView(current);
				return null;
			});
		}
		// one listener, on the header and on the table, whatever the number of switches
		int listeners = Ui.onEdt(() -> {
			// Gathers the header's and the table's mouse listeners and keeps only
			// SortedObjectTableMouseListener instances; one on each means two in all.
			List<EventListener> all = new ArrayList<EventListener>(Arrays.asList(table.getTableHeader().getMouseListeners()));
			all.addAll(Arrays.asList(table.getMouseListeners()));
			all.removeIf(l -> !(l instanceof SortedObjectTableMouseListener));
			return all.size();
		});
		// The extra graph is closed before the assertion, so a failing count does not leave it in
		// the workspace for later tests.
		Program.close(other);
		assertEquals(2, listeners);
	}

	@Test
	public void consoleRunsTheTypedLine() {
		Program.addTab("Console");
		Container console = (Container) Program.tab("Console");
		JTextField line = Ui.onEdt(() -> Ui.find(console, JTextField.class));
		Ui.onEdt(() -> {
			// An unknown command name: the console must answer in its pane with a not-found line
			// and then empty the input field.
			line.setText("nosuchcommand now");
			// postActionEvent fires the field's action listeners, as pressing Enter would.
			line.postActionEvent();
			return null;
		});
		JTextPane pane = Ui.onEdt(() -> Ui.find(console, JTextPane.class));
		Ui.waitFor("command echoed", () -> Ui.onEdt(pane::getText).contains("Command not found: nosuchcommand"));
		assertEquals("", Ui.onEdt(line::getText));
	}

	@Test
	public void closingTheConsoleTabDetachesItFromTheLog() {
		// Adding a Console tab must add exactly one handler to this named logger, and closing the
		// tab must remove it again.
		java.util.logging.Logger logger = java.util.logging.LogManager.getLogManager().getLogger("WORKSPACE_LOGGER");
		int before = logger.getHandlers().length;
		SwingTabbedPanel pane = Ui.onEdt(() -> Ui.find(Program.window().getContentPane(), SwingTabbedPanel.class));
		// These are the views present before the console tab is added; the new tab is the one
		// whose view is missing from this list.
		List<View> views = Ui.onEdt(pane::getViews);
		Program.addTab("Console");
		assertEquals(before + 1, logger.getHandlers().length);
		// the new tab's close button, as a click on it closes the tab
		Ui.click(Ui.onEdt(() -> {
			// Scans every tab but the last for the new view and returns that tab's close button,
			// or null if none is found.
			for (int i = 0; i < pane.getTabCount() - 1; i++) {
				if (!views.contains(pane.getViewPanelAt(i))) {
					return ((ButtonTabComponent) pane.getTabComponentAt(i)).getButton();
				}
			}
			return null;
		}));
		assertEquals(before, logger.getHandlers().length);
	}

	@Test
	public void documentationSavesNotesAndShowsTheGraphLog() throws Exception {
		// Showing the spreadsheet tab first makes graph the one whose notes and log the
		// Documentation view shows, which the checks below assume.
		Program.showTab(spreadsheet.getComponent());
		Program.addTab("Documentation");
		Container doc = (Container) Program.tab("Documentation");
		List<JTextArea> areas = Ui.onEdt(() -> Ui.findAll(doc, JTextArea.class));
		// By findAll order, the first text area holds the notes and the second holds the log.
		JTextArea notes = areas.get(0), log = areas.get(1);
		Ui.onEdt(() -> {
			notes.getDocument().insertString(0, "my notes", null);
			return null;
		});
		// The notes reach the graph's notes file later, not at once, so the file is read as UTF-8
		// until it holds the text; a failed read, for example before the file exists, counts as
		// not yet.
		Ui.waitFor("notes saved", () -> {
			try {
				return new String(Files.readAllBytes(graph.getNotesFile().toPath()), "UTF-8").contains("my notes");
			} catch (Exception e) {
				return false;
			}
		});
		graph.getLogger().info("a logged line");
		Ui.waitFor("log shown", () -> Ui.onEdt(log::getText).contains("a logged line"));
	}

	@Test
	public void subsetsViewComparesTwoAndThreeSubsets() {
		// Starts from an empty selection, so the Subsets view opens without one carried over from
		// earlier tests.
		select(new HashSet<Long>());
		Program.addTab("Subsets");
		Container view = (Container) Program.tab("Subsets");
		List<JTable> tables = Ui.onEdt(() -> Ui.findAll(view, JTable.class));
		MapDBTable subsetTable = (MapDBTable) tables.get(0);
		JTable regions = tables.get(1);
		ComparisonTableModel regionModel = (ComparisonTableModel) regions.getModel();
		MapDBTableModel subsets = (MapDBTableModel) subsetTable.getModel();
		List<Long> rowOrder = new ArrayList<Long>();
		// Each subset's row is looked up by OID, since the table's row order is not assumed to
		// match creation order.
		for (int i = 0; i < subsets.getRowCount(); i++) {
			rowOrder.add(subsets.getOid(i));
		}
		int ra = rowOrder.indexOf(a), rb = rowOrder.indexOf(b), rc = rowOrder.indexOf(c);

		// two subsets: {0,1,2} and {1,2,3} share two nodes and keep one each
		Ui.onEdt(() -> {
			subsetTable.getSelectionModel().setSelectionInterval(ra, ra);
			subsetTable.getSelectionModel().addSelectionInterval(rb, rb);
			return null;
		});
		// With A={0,1,2} and B={1,2,3}, node 0 is only in A, nodes 1 and 2 are in both, and node 3
		// is only in B; the union's 4 nodes are subtracted from countNodes() for NONE.
		assertEquals("A=1 AB=2 B=1 NONE=" + (og.countNodes() - 4), regionsText(regionModel));
		// the children table lists the union of both subsets
		assertEquals(4, Ui.onEdt(() -> tables.get(2).getRowCount()).intValue());

		// three subsets: A, AB, B, BC, C, CA, ABC in Venn regions
		Ui.onEdt(() -> {
			subsetTable.getSelectionModel().addSelectionInterval(rc, rc);
			return null;
		});
		// Three subsets give seven Venn regions, plus one row for NONE.
		assertEquals(7 + 1, regionModel.getRowCount());
		// ABC=1 because node 2 is the only node in a, b and c; the message prints every region if
		// the check fails.
		assertTrue(regionsText(regionModel), regionsText(regionModel).contains("ABC=1"));
		// a click on the ABC row selects its objects (node 2, the only one in all three)
		int abc = Ui.onEdt(() -> {
			for (int i = 0; i < regionModel.getRowCount(); i++) {
				// The region row is found by its name in column 0, since no row order is assumed.
				if ("ABC".equals(regionModel.getValueAt(i, 0).toString())) {
					regions.setRowSelectionInterval(i, i);
					return i;
				}
			}
			return -1;
		});
		assertTrue(abc >= 0);
		// Selecting the region row must replace the spreadsheet's selection with that region's
		// nodes.
		assertEquals(set(2), spreadsheet.getSelectedObjects().set());
	}

	/** "A=2 AB=2 B=1 NONE=n": each region row with its node count. */
	static String regionsText(ComparisonTableModel model) {
		return Ui.onEdt(() -> {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < model.getRowCount(); i++) {
				// Column 0 holds the region name and column 1 holds a ComparisonSetSize whose size
				// field is the count; entries are separated by single spaces, with no trailing
				// space.
				s.append(i > 0 ? " " : "").append(model.getValueAt(i, 0)).append('=')
						.append(((org.syritro.gui.swing.subsetview.ComparisonSetSize) model.getValueAt(i, 1)).size);
			}
			return s.toString();
		});
	}
}
