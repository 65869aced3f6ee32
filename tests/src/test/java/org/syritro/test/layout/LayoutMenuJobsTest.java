/*
 * Works the frame's Layout menu through Swing on a fixture graph of nine nodes in four components
 * drawn over each other, then checks positions read back from the Layout. Each test gets a fresh
 * graph and view in @Before, and @After removes the graph. item walks the menu path and leaves
 * menus open, and click presses an item and closes them in the same event-thread task. The
 * assertions read positions right after click returns, so they rely on the menu action finishing
 * inside doClick. Spoke opens a dialog, so its click is posted instead and the test thread works
 * the dialog.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.gui.opengl.OGLGraphView;
import org.syritro.graph.partitioning.ConnectedComponentPartitioner;
import org.syritro.test.Program;
import org.syritro.test.Ui;

/**
 * The frame menu "Layout" of 048 as a user clicks it on the current graph view: Center Selection,
 * and the static layouts it lists (041 Arrange Components, 047 Spoke).
 */
public class LayoutMenuJobsTest {
	/**
	 * The fixture that owns the graph and its layout, created anew for each test.
	 */
	private LayoutFixture f;
	/**
	 * The nine nodes from components(), at the positions it sets.
	 */
	private long[] n;
	/**
	 * The current view, whose selection the menu actions read.
	 */
	private OGLGraphView view;

	/** Components {0,1,2}, {3,4}, {5,6,7} and {8}, drawn over each other. */
	@Before
	public void graph() throws Exception {
		f = new LayoutFixture("menu");
		// components() must run before view(), since the view is made a child of LAYOUT, and
		// components() creates LAYOUT through layout().
		n = f.components();
		view = f.view();
	}

	@After
	public void close() {
		f.close();
	}

	/** Opens the frame's menus along the path as a user does and returns the last item. */
	static JMenuItem item(String... path) throws Exception {
		// Runs on the event thread. Starting from the menu bar, each step takes the item whose
		// text matches, the last one if several match. A JMenu's popup is opened so that its
		// components become the candidates for the next step. An unknown step fails with the whole
		// path in the message.
		return Ui.onEdt(() -> {
			Component[] items = Program.frame().getFrame().getJMenuBar().getComponents();
			JMenuItem found = null;
			for (String text : path) {
				// Reset for each step, so a match from the level above cannot hide a missing name.
				found = null;
				for (Component c : items) {
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
						found = (JMenuItem) c;
					}
				}
				if (found == null) {
					throw new AssertionError("no menu item " + text + " in " + Arrays.toString(path));
				}
				if (found instanceof JMenu) {
					((JMenu) found).setPopupMenuVisible(true);
					items = ((JMenu) found).getMenuComponents();
				}
			}
			return found;
		});
	}

	static void click(AbstractButton button) throws Exception {
		// Pressing and closing happen in one event-thread task, so the menus that item opened are
		// closed before the assertions run.
		Ui.onEdt(() -> {
			button.doClick();
			MenuCloser.close();
			return null;
		});
	}

	/** Closes the menus a test opened. */
	static final class MenuCloser {
		static void close() {
			// Clearing the default manager's selected path closes every open menu and popup.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
		}
	}

	@Test
	public void centerSelectionMovesTheSelectedNodesCentroidToTheOrigin() throws Exception {
		// The selection starts at (0,0), (40,0) and (40,40), with centroid (80/3, 40/3).
		// Afterwards the mean must be 0 and n0–n1 must still be 40 apart, which is a pure
		// translation. n4, unselected, keeps x 35 exactly.
		view.getSelectedObjects().add(Arrays.asList(n[0], n[1], n[2]));
		click(item("Layout", "Center Selection"));
		assertEquals(0, (f.x(n[0]) + f.x(n[1]) + f.x(n[2])) / 3, 1e-4);
		assertEquals(0, (f.y(n[0]) + f.y(n[1]) + f.y(n[2])) / 3, 1e-4);
		assertEquals("shape kept", 40, f.distance(n[0], n[1]), 1e-4);
		assertEquals("unselected node stays", 35, f.x(n[4]), 0);
	}

	@Test
	public void staticLayoutsListsEveryStaticLayout() throws Exception {
		// The submenu is read without clicking anything. Menus are closed before asserting, and
		// the names are sorted so the menu order does not matter.
		JMenu menu = (JMenu) item("Layout", "Static Layouts");
		List<String> names = new ArrayList<String>();
		for (Component c : menu.getMenuComponents()) {
			names.add(((JMenuItem) c).getText());
		}
		MenuCloser.close();
		names.sort(null);
		assertEquals(Arrays.asList("Arrange Components", "GRIP", "Spoke"), names);
	}

	@Test
	public void arrangeComponentsPacksAllComponentsApart() throws Exception {
		// With nothing selected, all four components are packed. n5 (0,40) and n6 (20,20) must
		// stay √800 ≈ 28.28 apart.
		click(item("Layout", "Static Layouts", "Arrange Components"));
		f.assertNoOverlap(new ConnectedComponentPartitioner().getComponents(f.graph));
		assertEquals("shape kept", Math.hypot(20, 20), f.distance(n[5], n[6]), 1e-3);
	}

	@Test
	public void arrangeComponentsKeepsComponentsOutsideAPartialSelectionInPlace() throws Exception {
		// The selection covers components {0,1,2} and {8}. n3 stands for {3,4} and n7 for {5,6,7},
		// whose coordinates must not change at all (delta 0), while all four boxes still end up
		// apart.
		view.getSelectedObjects().add(Arrays.asList(n[0], n[1], n[2], n[8]));
		float[] before = { f.x(n[3]), f.y(n[3]), f.x(n[7]), f.y(n[7]) };
		click(item("Layout", "Static Layouts", "Arrange Components"));
		assertArrayEquals(before, new float[] { f.x(n[3]), f.y(n[3]), f.x(n[7]), f.y(n[7]) }, 0);
		f.assertNoOverlap(new ConnectedComponentPartitioner().getComponents(f.graph));
	}

	@Test
	public void gripOnTwoSelectedNodesMovesOnlyThem() throws Exception {
		// The pair starts at (5,5) and (35,5), 30 apart, and must end 50 apart. The unselected
		// n0–n2 keep their start coordinates exactly.
		view.getSelectedObjects().add(Arrays.asList(n[3], n[4]));
		click(item("Layout", "Static Layouts", "GRIP"));
		assertEquals("the pair one edge length apart", 50, f.distance(n[3], n[4]), 1e-3);
		assertArrayEquals("unselected nodes stay", new float[] { 0, 0, 40, 0, 40, 40 },
				new float[] { f.x(n[0]), f.y(n[0]), f.x(n[1]), f.y(n[1]), f.x(n[2]), f.y(n[2]) }, 0);
	}

	@Test
	public void spokeLaysTheChosenSubsetsOutAsSpokes() throws Exception {
		// Two nodes of a new "complex" type each stand for one subset in the graph hierarchy: a
		// for {0,1,2} and b for {3,4}.
		int complex = f.og.newNodeType("complex");
		long a = f.og.newNode(complex), b = f.og.newNode(complex);
		f.graph.getGraphHierarchy().addGraphSubset(PartitionJobsTest.set(n[0], n[1], n[2]), a);
		f.graph.getGraphHierarchy().addGraphSubset(PartitionJobsTest.set(n[3], n[4]), b);
		JMenuItem spoke = item("Layout", "Static Layouts", "Spoke");
		// The click is posted rather than run and awaited, so the test thread is free to find and
		// work the dialog the click opens.
		SwingUtilities.invokeLater(() -> {
			spoke.doClick();
			MenuCloser.close();
		});
		Dialog dialog = Ui.dialog("Select Subsets");
		Ui.onEdt(() -> {
			// Ticking column 0 in every row chooses every listed subset before Select is pressed.
			JTable table = Ui.find(dialog, JTable.class, t -> true);
			for (int row = 0; row < table.getRowCount(); row++) {
				table.setValueAt(true, row, 0);
			}
			Ui.find(dialog, AbstractButton.class, c -> "Select".equals(c.getText())).doClick();
			return null;
		});
		// After the dialog closes, an empty event-thread task lets work already queued there
		// finish before positions are read.
		Ui.waitFor("the dialog to close", () -> !dialog.isShowing());
		Ui.onEdt(() -> null);
		// one subset lies along +x, the other along -x
		List<Float> first = new ArrayList<Float>(), second = new ArrayList<Float>();
		for (int i = 0; i < 5; i++) {
			// All five subset nodes must end on the x axis.
			assertEquals(0, f.y(n[i]), 1e-3);
			(i < 3 ? first : second).add(f.x(n[i]));
		}
		first.sort(null);
		second.sort(null);
		// the spokes' order is the dialog's; each spoke starts at radius 16 and steps by 8
		List<Float> plus = first.get(0) > 0 ? first : second, minus = plus == first ? second : first;
		assertEquals(plus == first ? Arrays.asList(16f, 24f, 32f) : Arrays.asList(16f, 24f), plus);
		assertEquals(minus == first ? Arrays.asList(-32f, -24f, -16f) : Arrays.asList(-24f, -16f), minus);
	}
}
