/*
 * Opens one random graph in a Bar Chart view once for the class and drives the view's header popup
 * menu to pick charts, labels and bar colours. The view's settings are then checked directly and
 * again after a save and reopen. The panel's private menu and parent fields are read by reflection
 * to get the same objects the panel uses. The graph and view are static and shared, so each test
 * that needs the Index chart first adds it if it is missing rather than depending on test order.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.barchartview.BarChartGraphView;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationMultiPanel;
import org.syritro.gui.swing.defaultbundle.Palette;
import org.syritro.gui.swing.defaultbundle.VisualGraphObjectListContainer;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** 036's Bar Chart view with 037's header menu (charts, labels, chart colours), and its settings saved with the graph. */
public class BarChartJobsTest {

	static WorkspaceGraph graph;
	static BarChartGraphView view;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		// Five nodes with graph type 1, the type that GraphJobsTest checks as a tree.
		graph = Program.randomGraph("Bar Graph", 1, 5, 0);
		// Ui.onEdt takes a callable that returns a value, so this lambda returns null after adding
		// the view on the Swing thread.
		Ui.onEdt(() -> {
			Program.frame().addGraphView(graph, Program.graphViewFactory("Bar Chart"));
			return null;
		});
		// The view is read from the graph's data collection under the key "Bar Chart".
		view = (BarChartGraphView) graph.getDataCollection().getData("Bar Chart");
	}


	/** The header menu of the Nodes tab, as a right click on its chart area opens it. */
	static JPopupMenu header() {
		return header(view);
	}

	static JPopupMenu header(BarChartGraphView view) {
		// Brings the view's tab to the front before its components are searched and clicked.
		Program.showTab(view.getComponent());
		return Ui.onEdt(() -> {
			ObjectVisualizationMultiPanel panel = Ui.find((Container) view.getComponent(), ObjectVisualizationMultiPanel.class);
			// the chart area (or its "+" hint) listens for the right click
			javax.swing.JComponent area = Ui.find(panel, javax.swing.JComponent.class,
					c -> java.util.Arrays.asList(c.getMouseListeners()).contains(panel));
			// A right-button (BUTTON3) press at (2,2) with click count 1 and popupTrigger set to
			// true.
			area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true, MouseEvent.BUTTON3));
			// The panel keeps its popup in a private field named menu. The field is read by
			// reflection and the menu is hidden, so callers can search its items without it
			// showing.
			java.lang.reflect.Field f = ObjectVisualizationMultiPanel.class.getDeclaredField("menu");
			f.setAccessible(true);
			JPopupMenu menu = (JPopupMenu) f.get(panel);
			menu.setVisible(false);
			return menu;
		});
	}

	/** The Nodes tab's bars, as its header panel shows them. */
	static VisualGraphObjectListContainer nodes() {
		return Ui.onEdt(() -> {
			ObjectVisualizationMultiPanel panel = Ui.find((Container) view.getComponent(), ObjectVisualizationMultiPanel.class);
			// The same reflection reads the private parent field, which holds the bar container of
			// the Nodes tab.
			java.lang.reflect.Field f = ObjectVisualizationMultiPanel.class.getDeclaredField("parent");
			f.setAccessible(true);
			return (VisualGraphObjectListContainer) f.get(panel);
		});
	}

	@Test
	public void customColourForTheSelectedBars() {
		VisualGraphObjectListContainer nodes = nodes();
		Ui.onEdt(() -> {
			// Exactly one bar is selected, index 1, so the custom colour applies to it alone.
			nodes.clearHorizontalSelection();
			nodes.addHorizontalSelection(1);
			return null;
		});
		Ui.clickLater(Ui.menuItem(header(), "Color", "Custom..."));
		java.awt.Dialog d = Ui.dialog("Pick a Color");
		Ui.onEdt(() -> {
			Ui.find(d, javax.swing.JColorChooser.class).setColor(java.awt.Color.ORANGE);
			return null;
		});
		// The OK button is found by the look-and-feel's ColorChooser.okText string, so the lookup
		// follows the UI's language.
		Ui.click(Ui.button(d, javax.swing.UIManager.getString("ColorChooser.okText")));
		long oid = nodes.getHorizontalObjects().get(1);
		assertEquals(java.awt.Color.ORANGE, nodes.getHorizontalObjectColor(oid));
		// Bar 0 was not selected and is expected in CYAN, so the orange went only to bar 1.
		assertEquals(java.awt.Color.CYAN, nodes.getHorizontalObjectColor(nodes.getHorizontalObjects().get(0)));
	}

	/**
	 * Resolves a key to its display text against the given graph, so keys from a reopened graph
	 * are read against that graph.
	 */
	static String name(OIDMapKey key, WorkspaceGraph g) {
		return key.getMapEntry(g.getObservableGraph(), g.getDataCollection()).toString();
	}

	@Test
	public void chartsAndLabelsChosenInTheHeader() {
		// Another test sharing this view may have added the chart already; the assertion below
		// expects exactly one chart.
		if (view.getNodeAttributes().isEmpty()) {
			Ui.click(Ui.menuItem(header(), "Charts", "Index"));
		}
		Ui.click(Ui.menuItem(header(), "Labels", "By Attribute", "Index"));
		List<OIDMapKey> charts = view.getNodeAttributes();
		assertEquals(1, charts.size());
		assertEquals("Index", name(charts.get(0), graph));
		assertEquals("Index", name(view.getNodeLabel(), graph));
		// the first chart takes the first colour of the qualitative palette
		VisualGraphObjectListContainer nodes = nodes();
		assertEquals(Palette.TWELVE_STEP_QUALITATIVE_A[0], nodes.getColor(charts.get(0)));
	}

	/** File > Close of a graph shown in a Bar Chart (with a chart) closes the graph and its view. */
	@Test
	public void closeAGraphWithABarChart() throws Exception {
		// A separate three-node graph, so closing it leaves the shared graph in place.
		WorkspaceGraph closing = Program.randomGraph("Bar Close", 1, 3, 0);
		BarChartGraphView bars = (BarChartGraphView) Program.show(closing, "Bar Chart");
		Ui.click(Ui.menuItem(header(bars), "Charts", "Index"));
		SwingFrame frame = Program.focusedFrame();
		Ui.click(frame, "File", "Close");
		assertFalse(Program.workspace().containsWorkspaceGraph(closing));
		assertFalse(frame.getAllViews().contains(bars));
	}

	@Test
	public void settingsAreSavedWithTheGraph() throws Exception {
		if (view.getNodeAttributes().isEmpty()) {
			Ui.click(Ui.menuItem(header(), "Charts", "Index"));
		}
		Ui.click(Ui.menuItem(header(), "Labels", "By Attribute", "Index"));
		// The reopened graph has its own Bar Chart view, and its keys are named against the
		// reopened graph.
		WorkspaceGraph opened = Program.saveAndOpen(graph);
		BarChartGraphView reopened = (BarChartGraphView) opened.getDataCollection().getData("Bar Chart");
		assertEquals(1, reopened.getNodeAttributes().size());
		assertEquals("Index", name(reopened.getNodeAttributes().get(0), opened));
		assertEquals("Index", name(reopened.getNodeLabel(), opened));
	}

	/** The Subsets tab's label is saved as its own, not as the Edges tab's. */
	@Test
	public void theSubsetLabelIsSavedWithTheGraph() throws Exception {
		Ui.click(Ui.menuItem(header(), "Labels", "By Attribute", "Index"));
		Ui.onEdt(() -> {
			// Gives the Subsets tab the Index label just chosen, so the reopened view must report
			// Index as its own subset label.
			view.setSubsetLabel(view.getNodeLabel());
			return null;
		});
		WorkspaceGraph opened = Program.saveAndOpen(graph);
		BarChartGraphView reopened = (BarChartGraphView) opened.getDataCollection().getData("Bar Chart");
		assertEquals("Index", name(reopened.getSubsetLabel(), opened));
	}
}
