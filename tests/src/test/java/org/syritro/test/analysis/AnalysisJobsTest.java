/*
 * Tests the analysis jobs on small graphs built through AnalysisFixture's Node type, undirected
 * Edge type and its Double weight "R". Most tests look a job up as a registered WorkspaceAction by
 * its SERVICE_NAME and fire it on the Swing thread through run. Others call the job's class or a
 * registered factory, handler or sorter directly. Dialogs the jobs open are found and filled
 * through the Ui helper, and each test then checks what the job left behind: global attributes,
 * subsets under a parent node type, the Spreadsheet view's selection, or an OIDMap in the graph's
 * data collection.
 */
package org.syritro.test.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.analysis.AnalysisFixture.set;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.syritro.analysis.ComponentFinder;
import org.syritro.analysis.QuickSearch;
import org.syritro.analysis.dex.ShortestPathDialog;
import org.syritro.analysis.rmw.RMWFinder;
import org.syritro.analysis.rmw.RMWResults;
import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.analysis.flow.FlowDialog;
import org.syritro.analysis.javaluator.ExpressionOIDMap;
import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.analysis.swing.InterSubsetEdgePanel;
import org.syritro.analysis.swing.InterSubsetPathFinderPanel;
import org.syritro.analysis.swing.dynamicattribute.UnweightedAPSPOIDMap;
import org.syritro.analysis.swing.statistics.StatisticType;
import org.syritro.analysis.swing.statistics.StatisticsWrapper;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.defaultbundle.DualSubsetSelectorPanel;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableModel;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.mapdb.OIDMap;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.CommandLineService;
import org.syritro.workspace.WorkspaceAction;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.gdb.Type;

/**
 * The analysis jobs in the running program, each reached through the service its bundle
 * registers, on small graphs whose answer is known.
 */
public class AnalysisJobsTest {
	/**
	 * Supplies a new workspace graph through make for each test.
	 */
	@Rule
	public final Graphs graphs = new Graphs();
	/**
	 * Rebuilt by start before every test, so the Node and Edge types and the "R" attribute are new
	 * each time and no test sees another's nodes.
	 */
	private AnalysisFixture g;

	@Before
	public void start() throws Exception {
		g = new AnalysisFixture(graphs.make("analysis"));
	}

	/**
	 * Fails with the service name as the message when no action is registered under it, before the
	 * graph is bound and the action fired.
	 */
	private void run(String serviceName) throws Exception {
		WorkspaceAction action = AnalysisFixture.service(WorkspaceAction.class, serviceName);
		assertNotNull(serviceName, action);
		// invokeAndWait returns only after actionPerformed returns, so a job that opens a dialog
		// leaves it showing for the test to find. The null event works only for actions that do
		// not read their event.
		SwingUtilities.invokeAndWait(() -> {
			action.setWorkspaceGraph(g.wg);
			action.actionPerformed(null);
		});
	}

	/**
	 * Reads a Double global attribute by name. An attribute name the job never created fails
	 * inside getAttribute rather than returning a default.
	 */
	private double value(long oid, String attribute) {
		return g.og.getAttribute(oid, g.og.findAttribute(Type.GlobalType, attribute)).getDouble();
	}

	/**
	 * Analysis > Flow Analysis: A-B 1 ohm, then B-C 2 ohm parallel to B-D-C 1+1 ohm. A Spreadsheet open on the graph
	 * (its table model and rows) hears of the values the job writes on the Swing thread only.
	 */
	@Test
	public void flowAnalysis() throws Exception {
		// Unit flow from a to c with c held at 0: B to C is 2 in parallel with 1+1, which is 1
		// ohm, so b sits at 1, a at 1 + 1 = 2, and d halfway down the 1+1 branch at 0.5.
		long[] n = g.nodes(4);
		long a = n[0], b = n[1], c = n[2], d = n[3];
		g.edge(a, b, 1);
		g.edge(b, c, 2);
		g.edge(b, d, 1);
		g.edge(d, c, 1);
		// Opened before the job runs so that its table model is listening when the job writes the
		// potentials.
		Container spreadsheet = (Container) Program.show(g.wg, "Spreadsheet").getComponent();
		AtomicBoolean offSwingThread = new AtomicBoolean();
		MapDBTableModel nodes = (MapDBTableModel) Ui.onEdt(() -> Ui.find(spreadsheet, MapDBTable.class).getModel());
		// compareAndSet from false latches the first change heard off the Swing thread: once it is
		// true, later on-thread notifications cannot reset it.
		nodes.addTableModelListener(e -> offSwingThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		nodes.getSortableOidList().addObserver((o, arg) -> offSwingThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		run("FLOW_ACTION");
		FlowDialog dialog = Ui.window(FlowDialog.class);
		Ui.click(dialog, "Add");
		SwingUtilities.invokeAndWait(() -> {
			JTable rows = Ui.findAll(dialog, JTable.class).get(0);
			// Columns 3 and 4 of the first row take the source and target node ids as text, and
			// column 1 of the edge-type table takes the weight attribute id.
			rows.setValueAt(Long.toString(a), 0, 3);
			rows.setValueAt(Long.toString(c), 0, 4);
			Ui.findAll(dialog, EdgeTypeDrivenTable.class).get(0).setValueAt(g.weight, 0, 1);
		});
		Ui.click(dialog, "Run");
		// The job names its global attribute from both node ids and the fixed flow of 1.0, so the
		// name must match that text exactly.
		String name = "Potential for " + a + " to " + c + ". Fixed flow: 1.0";
		// The result appears after the Run click returns, so this polls up to 100 times at 100 ms,
		// about ten seconds, until the attribute exists.
		for (int i = 0; i < 100 && g.og.findAttribute(Type.GlobalType, name) == Attribute.InvalidAttribute; i++) {
			Thread.sleep(100);
		}
		// The attribute can exist before all values and table notifications have landed, hence the
		// extra half second.
		Thread.sleep(500);
		assertEquals(2.0, value(a, name), 1e-6);
		assertEquals(1.0, value(b, name), 1e-6);
		assertEquals(0.5, value(d, name), 1e-6);
		assertEquals(0.0, value(c, name), 1e-6);
		assertFalse("the table heard a change off the Swing thread", offSwingThread.get());

		// the settings stay with the graph, saved and read back by the registered handler
		@SuppressWarnings("unchecked")
		Map<String, Object> settings = (Map<String, Object>) g.wg.getDataCollection().getData("FlowSolverSettings");
		// The default resistance stays 1.0 because the dialog's resistance field was left at its
		// "1.0" text.
		assertEquals(1.0, settings.get("DEFAULT_RESISTANCE"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Round trip: the bytes saved for "FlowSolverSettings" must load back, through the handler
		// registered under that name, into a map equal to the live settings.
		g.wg.getDataCollection().getBundledData("FlowSolverSettings").saveData(out);
		DataHandler<?> handler = AnalysisFixture.service(DataHandler.class, "org.syritro.analysis.flow.FlowSolverDataHandler");
		assertEquals(settings, handler.loadData(new ByteArrayInputStream(out.toByteArray())));
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** Flow Analysis run with a default resistance that is no number: the dialog stays open and says why. */
	@Test
	public void flowAnalysisWithABadResistance() throws Exception {
		// Needs no nodes: the dialog checks the resistance before any solving.
		run("FLOW_ACTION");
		FlowDialog dialog = Ui.window(FlowDialog.class);
		Ui.onEdt(() -> {
			// The default resistance field is the one whose text is "1.0".
			Ui.find(dialog, JTextField.class, f -> "1.0".equals(f.getText())).setText("one");
			return null;
		});
		// The error box is modal and would block a plain click until it closes, so the click is
		// queued and Ui.shown waits for the box to appear.
		Ui.clickLater(Ui.button(dialog, "Run"));
		JOptionPane message = Ui.shown(JOptionPane.class);
		assertTrue(String.valueOf(message.getMessage()).contains("NumberFormatException"));
		assertTrue(Ui.onEdt(dialog::isShowing));
		// The message box's window is disposed before the dialog it belongs to.
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(message)::dispose);
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** Analysis > Biconnected Component Search: a triangle with a pendant edge has two. */
	@Test
	public void biconnectedComponents() throws Exception {
		// Node 2 joins the triangle to the pendant edge, so it belongs to both components {0,1,2}
		// and {2,3}.
		long[] n = g.nodes(4);
		g.edge(n[0], n[1], 1);
		g.edge(n[1], n[2], 1);
		g.edge(n[2], n[0], 1);
		g.edge(n[2], n[3], 1);
		run("org.syritro.analysis.torrafen.BiconnectedAction");
		// Each parent node of type "Biconnected Component" becomes one set of its children. A type
		// the job never created gives an empty list.
		List<TreeSet<Long>> parts = g.subsets("Biconnected Component");
		assertEquals(2, parts.size());
		assertTrue(parts.containsAll(Arrays.asList(set(n[0], n[1], n[2]), set(n[2], n[3]))));
	}

	/** a K4 {0,1,2,3}, a triangle {3,4,5} and an edge {5,6} */
	private long[] cliqueGraph() {
		// The i < j loop adds the six edges of the K4 once each. Node 3 is shared by the K4 and
		// the triangle, and node 5 by the triangle and the edge {5,6}.
		long[] n = g.nodes(7);
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				g.edge(n[i], n[j], 1);
			}
		}
		g.edge(n[3], n[4], 1);
		g.edge(n[4], n[5], 1);
		g.edge(n[5], n[3], 1);
		g.edge(n[5], n[6], 1);
		return n;
	}

	/** Analysis > Cliques > Minimal Size 3: one subset of type "Clique" per maximal clique. */
	@Test
	public void cliques() throws Exception {
		// With minimal size 3 the two-node clique {5,6} is left out, so two cliques remain.
		long[] n = cliqueGraph();
		run("CLIQUES_Minimal Size 3");
		List<TreeSet<Long>> cliques = g.subsets("Clique");
		assertEquals(2, cliques.size());
		assertTrue(cliques.containsAll(Arrays.asList(set(n[0], n[1], n[2], n[3]), set(n[3], n[4], n[5]))));
	}

	/** Inter-Subset Edge Counts: Replace Selection from the menu on a subset label selects no edges of a cell pressed before. */
	@Test
	public void interSubsetEdgeMenuOnALabelSelectsNoCellPressedBefore() throws Exception {
		// The matrix holds the one edge at row 0, column 1, so the cell from subset n[0] to n[1]
		// shows the count "1".
		long[] n = g.nodes(2);
		long e = g.edge(n[0], n[1], 1);
		ObjectsSelectorView view = (ObjectsSelectorView) Program.show(g.wg, "Spreadsheet");
		@SuppressWarnings("unchecked")
		List<Long>[][] edges = new List[][] { { null, Arrays.asList(e) }, { null, null } };
		JFrame window = Ui.onEdt(() -> {
			JFrame frame = new JFrame();
			InterSubsetEdgePanel panel = new InterSubsetEdgePanel(view, Arrays.asList(n[0], n[1]), edges);
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			JButton cell = Ui.find(panel, JButton.class, b -> "1".equals(b.getText()));
			JLabel label = Ui.find(panel, JLabel.class, l -> Long.toString(n[0]).equals(l.getText()));
			// The listener methods are called directly with events aimed at the cell and then the
			// label; only the label's release opens the popup menu.
			panel.mousePressed(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			panel.mouseReleased(new MouseEvent(cell, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			panel.mousePressed(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			panel.mouseReleased(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			// The open popup is the first element of the menu selection path that the label's
			// release set up.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			Ui.find(menu, JMenuItem.class, item -> "Replace Selection".equals(item.getText())).doClick();
			return frame;
		});
		// The edge belongs to the cell pressed before the label, and it must not be in the
		// selection.
		assertFalse(view.getSelectedObjects().exists(e));
		SwingUtilities.invokeAndWait(window::dispose);
	}

	/** Inter-Subset Shortest Path from subset {0} to subset {2} on a chain 0-1-2: Copy Results > Replace Selection selects the path. */
	@Test
	public void interSubsetPathResultsReplaceTheSelection() throws Exception {
		// Two edges of weight 1 join subset a's only node to subset b's only node.
		long[] n = g.nodes(3);
		long[] path = { g.edge(n[0], n[1], 1), g.edge(n[1], n[2], 1) };
		int subset = g.og.newNodeType("Subset");
		long a = g.wg.getGraphHierarchy().addGraphSubset(set(n[0]), subset);
		long b = g.wg.getGraphHierarchy().addGraphSubset(set(n[2]), subset);
		ObjectsSelectorView view = (ObjectsSelectorView) Program.show(g.wg, "Spreadsheet");
		Ui.onEdt(() -> {
			InterSubsetPathFinderPanel panel = new InterSubsetPathFinderPanel(view);
			DualSubsetSelectorPanel subsets = Ui.find(panel, DualSubsetSelectorPanel.class);
			// The loop runs over the a table's row count and uses the same row index for the b
			// table.
			for (int row = 0; row < subsets.aTableModel.getRowCount(); row++) {
				if (subsets.aTableModel.getOid(row) == a) {
					subsets.aTable.setRowSelectionInterval(row, row);
				}
				if (subsets.bTableModel.getOid(row) == b) {
					subsets.bTable.setRowSelectionInterval(row, row);
				}
			}
			// The Replace Selection item is a private field, reached by reflection. doClick runs
			// it while already on the Swing thread.
			Field item = InterSubsetPathFinderPanel.class.getDeclaredField("replaceSelectionButton");
			item.setAccessible(true);
			((JMenuItem) item.get(panel)).doClick();
			return null;
		});
		// The selection must hold exactly the two path edges and no nodes.
		assertEquals(set(path), new TreeSet<>(view.getSelectedObjects().set()));
	}

	/** Analysis > Context > Advanced from the selected end of a chain 0-1-2: depth 1, Output Subsets, prefix "Ctx" */
	@Test
	public void contextPrefix() throws Exception {
		long[] n = g.nodes(3);
		g.edge(n[0], n[1], 1);
		g.edge(n[1], n[2], 1);
		((ObjectsSelectorView) Program.show(g.wg, "Spreadsheet")).getSelectedObjects().replace(Arrays.asList(n[0]));
		run("CONTEXT_Advanced");
		Dialog d = Ui.dialog("Context search");
		Ui.onEdt(() -> {
			// The second check box is Output Subsets, and the prefix field is found by its default
			// text "Context".
			Ui.findAll(d, JCheckBox.class).get(1).setSelected(true);
			Ui.find(d, JTextField.class, t -> "Context".equals(t.getText())).setText("Ctx");
			return null;
		});
		Ui.click(d, "Run");
		// Depth 1 from n[0] reaches only n[1], giving a single subset under the type "Ctx".
		assertEquals(Arrays.asList(set(n[0], n[1])), g.subsets("Ctx"));
	}

	/** Analysis > Shortest Path Search from 0 to 2 (0-1-2 and 0-3-4-2): nodes and edges output select the path */
	@Test
	public void shortestPathSelects() throws Exception {
		// Both paths use weight 1, so the two-edge path through n[1] beats the three-edge path
		// through n[3] and n[4].
		long[] n = g.nodes(5);
		long e01 = g.edge(n[0], n[1], 1);
		long e12 = g.edge(n[1], n[2], 1);
		g.edge(n[0], n[3], 1);
		g.edge(n[3], n[4], 1);
		g.edge(n[4], n[2], 1);
		ObjectsSelectorView view = (ObjectsSelectorView) Program.show(g.wg, "Spreadsheet");
		run("SHORTEST_PATH_SEARCH");
		ShortestPathDialog d = Ui.window(ShortestPathDialog.class);
		Ui.onEdt(() -> {
			// The first objects field takes the start node and the second the end node.
			Ui.findAll(d, ObjectsTextField.class).get(0).setText(Long.toString(n[0]));
			Ui.findAll(d, ObjectsTextField.class).get(1).setText(Long.toString(n[2]));
			return null;
		});
		Ui.click(d, "Run");
		// The job replaces the selection with the path's three nodes and two edges.
		assertEquals(set(n[0], n[1], n[2], e01, e12), new TreeSet<>(view.getSelectedObjects().set()));
	}

	/** Analysis > Connected Components > Default, and the console command "components". */
	@Test
	public void connectedComponents() throws Exception {
		long[] n = g.nodes(5);
		g.edge(n[0], n[1], 1);
		g.edge(n[1], n[2], 1);
		g.edge(n[3], n[4], 1);
		run("CONNECTED_COMPONENTS_Default");
		// Each node gets an integer global attribute "Connected Component", and only equality
		// between nodes is checked, not the numbers themselves.
		int cc = g.og.findAttribute(Type.GlobalType, "Connected Component");
		int first = g.og.getAttribute(n[0], cc).getInteger();
		assertEquals(first, g.og.getAttribute(n[2], cc).getInteger());
		assertEquals(g.og.getAttribute(n[3], cc).getInteger(), g.og.getAttribute(n[4], cc).getInteger());
		assertNotEquals(first, g.og.getAttribute(n[4], cc).getInteger());

		// The finder is registered as a WorkspaceAction under its class name; the instanceof check
		// turns any other kind of service into null.
		ComponentFinder finder = AnalysisFixture.service(WorkspaceAction.class, ComponentFinder.class.getName()) instanceof ComponentFinder
				? (ComponentFinder) AnalysisFixture.service(WorkspaceAction.class, ComponentFinder.class.getName()) : null;
		assertNotNull(finder);
		assertEquals("components", finder.getValue(CommandLineService.COMMAND_LINE_NAME));
		finder.setWorkspaceGraph(g.wg);
		// The console command runs on the graph bound just before it.
		Framework.service(CommandLineService.class).command("components");
		// findComponents is compared as a HashSet of sets, so the order of components and of nodes
		// within them does not matter.
		assertEquals(new HashSet<>(Arrays.asList(set(n[0], n[1], n[2]), set(n[3], n[4]))),
				new HashSet<>(ComponentFinder.findComponents(g.og)));
	}

	/** Analysis > Add Dynamic Property > Subset Size: kept with the graph by its handler. */
	@Test
	public void subsetSize() throws Exception {
		long[] n = g.nodes(3);
		// The returned parent node id is the key the size map is read at.
		long parent = g.wg.getGraphHierarchy().addGraphSubset(set(n[0], n[1], n[2]), g.og.newNodeType("Group"));
		DynamicAttributeFactory f = AnalysisFixture.service(DynamicAttributeFactory.class,
				"org.syritro.analysis.swing.dynamicattribute.SubsetSizeFactory");
		g.wg.addUnit(f.getUnit(g.wg));
		// The map holds a Long, so the expected value must be 3L rather than 3.
		assertEquals(3L, ((OIDMap<?>) g.wg.getDataCollection().getData("Subset Size")).get(parent));
		// Saving to a throwaway stream only checks that the registered handler writes the data
		// without throwing.
		g.wg.getDataCollection().getBundledData("Subset Size").saveData(new ByteArrayOutputStream());
	}

	/** Unweighted shortest paths in any direction on a chain 0-1-2: node 1 lies on 0-2 and 2-0, each edge away from the source counts once */
	@Test
	public void unweightedShortestPathCounts() throws Exception {
		long[] n = g.nodes(3);
		long e01 = g.edge(n[0], n[1], 1);
		long e12 = g.edge(n[1], n[2], 1);
		// Covers all nodes as sources and treats the chain as undirected.
		UnweightedAPSPOIDMap counts = new UnweightedAPSPOIDMap(Objects.InvalidOID, EdgesDirection.Any);
		counts.setObservableGraph(g.og);
		counts.setWorkspaceGraph(g.wg);
		// Only paths 0-2 and 2-0 pass through an inner node, and that is n[1], so n[0] as an
		// endpoint counts 0 and n[1] counts 2.
		assertEquals(0.0, counts.get(n[0]), 0);
		assertEquals(2.0, counts.get(n[1]), 0);
		assertEquals(1.0, counts.get(e01), 0);
		assertEquals(1.0, counts.get(e12), 0);
	}

	/** Analysis > Add Dynamic Property > Subset Attribute Statistics: Mean of the child type's "score" */
	@Test
	public void subsetAttributeStatistics() throws Exception {
		// Group one holds scores 1 and 4, with mean 2.5, and group two holds only 10.
		int score = g.og.newAttribute(g.node, "score", DataType.Double, AttributeKind.Basic);
		long[] n = g.nodes(3);
		double[] scores = { 1, 4, 10 };
		for (int i = 0; i < n.length; i++) {
			g.og.setAttribute(n[i], score, new Value().setDouble(scores[i]));
		}
		int group = g.og.newNodeType("Group");
		long first = g.wg.getGraphHierarchy().addGraphSubset(set(n[0], n[1]), group);
		long second = g.wg.getGraphHierarchy().addGraphSubset(set(n[2]), group);
		// The three combo boxes are child type, attribute and statistic. The first text field is
		// the name, which becomes the data key.
		OIDMap<?> mean = (OIDMap<?>) dynamicProperty("org.syritro.analysis.swing.statistics.SubsetStatisticsFactory",
				"Add Subset Statistics", d -> {
					Ui.findAll(d, JTextField.class).get(0).setText("Mean score");
					@SuppressWarnings("rawtypes")
					List<JComboBox> boxes = Ui.findAll(d, JComboBox.class);
					boxes.get(0).setSelectedItem(g.node);
					boxes.get(1).setSelectedItem(score);
					boxes.get(2).setSelectedItem(StatisticType.MEAN);
				});
		assertEquals(2.5, (Double) mean.get(first), 1e-12);
		assertEquals(10.0, (Double) mean.get(second), 1e-12);
	}

	/** Subset Attribute Statistics' Median counts each value as often as it occurs: 1, 1, 1 and 10 give 1 */
	@Test
	public void subsetStatisticsMedian() throws Exception {
		// StatisticsWrapper is built directly over all four nodes. Kept duplicates give 1, 1, 1,
		// 10 with median 1, whereas a median over the distinct values 1 and 10 would come out
		// differently.
		int score = g.og.newAttribute(g.node, "score", DataType.Double, AttributeKind.Basic);
		long[] n = g.nodes(4);
		double[] scores = { 1, 1, 1, 10 };
		for (int i = 0; i < n.length; i++) {
			g.og.setAttribute(n[i], score, new Value().setDouble(scores[i]));
		}
		assertEquals(1.0, (Double) new StatisticsWrapper(g.og, score, set(n)).get(StatisticType.MEDIAN), 1e-12);
	}

	/**
	 * Uses the confirm button "Create", which most factories show.
	 */
	private Data dynamicProperty(String factory, java.util.function.Consumer<JDialog> fill) throws Exception {
		return dynamicProperty(factory, "Create", fill);
	}

	/** runs a dynamic property factory whose dialog the user fills and confirms with the button ok, then adds its unit */
	private Data dynamicProperty(String factory, String ok, java.util.function.Consumer<JDialog> fill) throws Exception {
		// getUnit shows a modal dialog and returns only after it is confirmed, so it runs in the
		// background while the test fills the dialog.
		DynamicAttributeFactory f = AnalysisFixture.service(DynamicAttributeFactory.class, factory);
		Future<Unit> unit = Ui.background(() -> f.getUnit(g.wg));
		JDialog dialog = Ui.window(JDialog.class);
		// The dialog is filled on the Swing thread, before the ok click that closes it.
		SwingUtilities.invokeAndWait(() -> fill.accept(dialog));
		Ui.click(dialog, ok);
		// unit.get waits for the factory to return after the confirm click.
		g.wg.addUnit(unit.get());
		// The first text field holds the name, which is the key the data is stored under.
		String key = Ui.findAll(dialog, JTextField.class).get(0).getText();
		// Saving to a throwaway stream checks that the unit's data can be written.
		g.wg.getDataCollection().getBundledData(key).saveData(new ByteArrayOutputStream());
		return g.wg.getDataCollection().getData(key);
	}

	/** Analysis > Add Dynamic Property > Node Degree (all edges, any direction) */
	@Test
	public void nodeDegree() throws Exception {
		// n[0] touches three edges, n[1] touches two (to n[0] and n[2]), and n[3] only one.
		long[] n = g.nodes(4);
		g.edge(n[0], n[1], 1);
		g.edge(n[0], n[2], 1);
		g.edge(n[0], n[3], 1);
		g.edge(n[1], n[2], 1);
		// An empty fill keeps the dialog's defaults, which count every edge in any direction.
		OIDMap<?> degree = (OIDMap<?>) dynamicProperty("org.syritro.analysis.swing.dynamicattribute.NodeDegreeFactory", d -> {
		});
		assertEquals(3L, degree.get(n[0]));
		assertEquals(2L, degree.get(n[1]));
		assertEquals(1L, degree.get(n[3]));
	}

	/** Node Degree after a node is dropped: the node leaves the map, and its neighbour's degree drops */
	@Test
	public void nodeDegreeForgetsADroppedNode() throws Exception {
		long[] n = g.nodes(2);
		g.edge(n[0], n[1], 1);
		OIDMap<?> degree = (OIDMap<?>) dynamicProperty("org.syritro.analysis.swing.dynamicattribute.NodeDegreeFactory", d -> {
		});
		// Dropping n[1] also removes its only edge, so n[0] stays in the map with degree 0.
		g.og.drop(n[1]);
		assertEquals(set(n[0]), new TreeSet<>(degree.getKeySet()));
		assertEquals(0L, degree.get(n[0]));
	}

	/** Analysis > Add Dynamic Property > Expression: 2*a+1 over a node attribute */
	@Test
	public void expression() throws Exception {
		// With w = 3 the expression 2*w+1 gives 7, and with w = -1 it gives -1.
		int w = g.og.newAttribute(g.node, "w", DataType.Double, AttributeKind.Basic);
		long[] n = g.nodes(2);
		g.og.setAttribute(n[0], w, new Value().setDouble(3));
		g.og.setAttribute(n[1], w, new Value().setDouble(-1));
		OIDMap<?> x = (OIDMap<?>) dynamicProperty("org.syritro.analysis.javaluator.ExpressionAttributeFactory", d -> {
			@SuppressWarnings("unchecked")
			JComboBox<Integer> type = Ui.findAll(d, JComboBox.class).get(0);
			type.setSelectedItem(g.node);
			// Each check box reads "name= attribute"; only w's box is ticked, so the expression
			// has one variable.
			for (JCheckBox box : Ui.findAll(d, JCheckBox.class)) {
				box.setSelected(box.getText().endsWith("= w"));
			}
			// The second text field holds the expression, and the first holds the name, which is
			// left unchanged.
			Ui.findAll(d, JTextField.class).get(1).setText("2*" + variable(d) + "+1");
		});
		assertEquals(7.0, (Double) x.get(n[0]), 1e-12);
		assertEquals(-1.0, (Double) x.get(n[1]), 1e-12);

		// kept with the graph: written and read back by the handler the factory names
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The data is stored under "X", the text the name field was left with.
		g.wg.getDataCollection().getBundledData("X").saveData(out);
		ExpressionOIDMap back = (ExpressionOIDMap) AnalysisFixture.service(DataHandler.class,
				"org.syritro.analysis.javaluator.ExpressionOIDMapHandler").loadData(new ByteArrayInputStream(out.toByteArray()));
		// The loaded map needs the graph before get can evaluate anything.
		back.setWorkspaceGraph(g.wg);
		assertEquals(7.0, back.get(n[0]), 1e-12);
	}

	/** the variable name the expression dialog gave attribute w */
	private static String variable(JDialog d) {
		for (JCheckBox box : Ui.findAll(d, JCheckBox.class)) {
			if (box.getText().endsWith("= w")) {
				return box.getText().substring(0, box.getText().indexOf('='));
			}
		}
		throw new AssertionError("no variable for w");
	}

	/** Analysis > Add Dynamic Property > Expression: the fifth variable, "e", stands for its attribute's value */
	@Test
	public void expressionVariableE() throws Exception {
		long node = g.nodes(1)[0];
		// Node attributes v0 to v4 get the values 10 to 14.
		for (int i = 0; i < 5; i++) {
			g.og.setAttribute(node, g.og.newAttribute(g.node, "v" + i, DataType.Double, AttributeKind.Basic),
					new Value().setDouble(10 + i));
		}
		// A one-element array lets the dialog lambda hand the ticked attribute's name back to the
		// test.
		String[] ticked = new String[1];
		OIDMap<?> x = (OIDMap<?>) dynamicProperty("org.syritro.analysis.javaluator.ExpressionAttributeFactory", d -> {
			@SuppressWarnings("unchecked")
			JComboBox<Integer> type = Ui.findAll(d, JComboBox.class).get(0);
			type.setSelectedItem(g.node);
			for (JCheckBox box : Ui.findAll(d, JCheckBox.class)) {
				box.setSelected(box.getText().startsWith("e= "));
				// substring(3) drops the "e= " prefix. An unticked box keeps the name already
				// found.
				ticked[0] = box.isSelected() ? box.getText().substring(3) : ticked[0];
			}
			Ui.findAll(d, JTextField.class).get(1).setText("2*e");
		});
		// The expected value is twice the value of whichever attribute the dialog named "e".
		assertEquals(2 * g.og.getAttribute(node, g.og.findAttribute(g.node, ticked[0])).getDouble(), (Double) x.get(node), 1e-12);
	}

	/** Search tab, quick search: the text is matched against every attribute (strings ignore case) */
	@Test
	public void quickSearch() throws Exception {
		// n[2] has no name, and the edge's "R" of 2.5 is the only numeric match.
		int name = g.og.newAttribute(g.node, "name", DataType.String, AttributeKind.Indexed);
		long[] n = g.nodes(3);
		g.og.setAttribute(n[0], name, new Value().setString("TP53"));
		g.og.setAttribute(n[1], name, new Value().setString("MDM2"));
		long e = g.edge(n[1], n[2], 2.5);
		assertEquals(set(n[0]), new TreeSet<>(new QuickSearch().search(g.wg, "tp53")));
		assertEquals(set(e), new TreeSet<>(new QuickSearch().search(g.wg, "2.5")));
	}

	/** Analysis tab, RMW Finder on a directed chain 0 -> 1 -> 2 */
	@Test
	public void rmwFinder() throws Exception {
		// n[3] has no edges, so it must appear in none of the three sets. n[0] only sends, n[2]
		// only receives, and n[1] does both.
		int directed = g.og.newEdgeType("Regulates", true, true);
		long[] n = g.nodes(4);
		g.og.newEdge(directed, n[0], n[1]);
		g.og.newEdge(directed, n[1], n[2]);
		RMWResults r = RMWFinder.findRMWResults(g.wg);
		assertEquals(set(n[0]), new TreeSet<>(r.getRegulators()));
		assertEquals(set(n[1]), new TreeSet<>(r.getManagers()));
		assertEquals(set(n[2]), new TreeSet<>(r.getWorkhorses()));
	}

	/** chromosome sort of a node table through the registered ObjectSorter */
	@Test
	public void chromosomeSort() throws Exception {
		// Expected: chr 2 by start (10, then 50), then chr 10, then X. So chromosome 2 comes
		// before 10, and X comes after the numbered ones.
		String[][] rows = { { "X", "5", "9" }, { "10", "1", "3" }, { "2", "50", "60" }, { "2", "10", "20" } };
		long[] n = g.nodes(rows.length);
		assertEquals(Arrays.asList(n[3], n[2], n[1], n[0]), chromosomeSort(n, rows));
	}

	/** chromosome sort: a node without start and end goes after the placed nodes of its chromosome */
	@Test
	public void chromosomeSortPutsUnplacedNodesLast() throws Exception {
		// The one-cell row puts n[0] on chromosome 2 with no position, after the placed n[4] and
		// n[3] and before chromosome 10.
		String[][] rows = { { "2" }, { "X", "5", "9" }, { "10", "1", "3" }, { "2", "50", "60" }, { "2", "10", "20" } };
		long[] n = g.nodes(rows.length);
		assertEquals(Arrays.asList(n[4], n[3], n[0], n[2], n[1]), chromosomeSort(n, rows));
	}

	/** gives each node its row's chr, start and end (a row of one cell has no start and end), then sorts them in node order */
	private List<Long> chromosomeSort(long[] n, String[][] rows) throws Exception {
		int chr = g.og.newAttribute(g.node, "chr", DataType.String, AttributeKind.Basic);
		int start = g.og.newAttribute(g.node, "start", DataType.Integer, AttributeKind.Basic);
		int end = g.og.newAttribute(g.node, "end", DataType.Integer, AttributeKind.Basic);
		List<Long> nodes = new ArrayList<>();
		for (int i = 0; i < rows.length; i++) {
			nodes.add(n[i]);
			g.og.setAttribute(n[i], chr, new Value().setString(rows[i][0]));
			// A one-cell row leaves start and end unset, which is how an unplaced node is made.
			if (rows[i].length > 1) {
				g.og.setAttribute(n[i], start, new Value().setInteger(Integer.parseInt(rows[i][1])));
				g.og.setAttribute(n[i], end, new Value().setInteger(Integer.parseInt(rows[i][2])));
			}
		}
		ObjectSorter sorter = AnalysisFixture.service(ObjectSorter.class, "org.syritro.analysis.chromosome.ChromosomeSorter");
		List<String> args = new ArrayList<>();
		// The sorter's arguments are the key strings of the chr, start and end attributes, joined
		// in that order.
		for (int a : new int[] { chr, start, end }) {
			args.addAll(Arrays.asList(new OIDMapKey(a).getStringArray()));
		}
		return sorter.sortObjects(g.wg, nodes, args.toArray(new String[0]));
	}
}
