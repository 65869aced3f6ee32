/*
 * Opens a sample CX file and drives the Visibility submenu in the right-click popup of its OpenGL
 * network view. After each action it checks the view's VisibleIndex and its selection, and for
 * Hide it also counts painted pixels. Setup adds a Group subset of the first two nodes for the
 * Collapse and Expand tests. popup sets the view's selection, dispatches a right-button press on
 * the drawing area, and hides the menu again before returning it. Each test that hides nodes makes
 * them visible again before it ends.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarix.gui.opengl.OGLGraphView;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** 037's Visibility popup menu, opened by a right click on a graph view that shows visibility (the network view of an opened CX file). */
public class VisibilityJobsTest {

	static WorkspaceGraph graph;
	static OGLGraphView view;
	static VisibleIndex visible;
	static List<Long> nodes;
	static long subset;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		// File > Open of a CX file
		graph = Program.open("CX_FILE_OPEN", Program.sample("render/sample.cx"));
		view = (OGLGraphView) graph.getDataCollection().getData("OGLGraphView");
		visible = view.getVisibleIndex();
		ObservableGraph og = graph.getObservableGraph();
		nodes = new ArrayList<Long>(og.select());
		// select() returns every object, so non-nodes are removed and only node OIDs remain in the
		// list.
		nodes.removeIf(oid -> !og.isNode(oid));
		// The subset holds nodes 0 and 1; the file needs at least three nodes, because the tests
		// also use index 2.
		subset = graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(nodes.subList(0, 2)), og.newNodeType("Group"));
		Ui.onEdt(() -> {
			Program.frame().addGraphView(graph, view);
			return null;
		});
	}

	/** The graph view's drawing area. */
	static JPanel canvas() {
		// The drawing area is matched by the simple class name Canvas.
		return Ui.onEdt(() -> Ui.find((Container) view.getComponent(), JPanel.class, p -> p.getClass().getSimpleName().equals("Canvas")));
	}

	/** The popup menu a right click on the graph view opens, with the view's selection as given. */
	static JPopupMenu popup(Long... selected) {
		Program.window();
		Program.showTab(view.getComponent());
		JPanel canvas = canvas();
		return Ui.onEdt(() -> {
			Program.frame().setCurrentView(null);
			view.getSelectedObjects().replace(new HashSet<Long>(Arrays.asList(selected)));
			// A right-button press at (10,10) with popupTrigger true; the frame menu system's
			// shared popup must become visible in response.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					10, 10, 1, true, MouseEvent.BUTTON3));
			JPopupMenu popup = Program.frame().getMenuSystem().popupMenu;
			if (!popup.isVisible()) {
				throw new AssertionError("no popup menu on the graph view");
			}
			// The menu is hidden at once; callers reach its items through Ui.menuItem and click
			// them while it is off screen.
			popup.setVisible(false);
			return popup;
		});
	}

	/** The number of pixels the graph view paints in the node's fill colour. */
	static int painted(long node) {
		// Program.rgb gives the node's fill as three components, which are packed into one RGB int
		// so pixels can be compared exactly.
		int rgb = new Color(Program.rgb(graph, node)[0], Program.rgb(graph, node)[1], Program.rgb(graph, node)[2]).getRGB();
		JPanel canvas = canvas();
		BufferedImage image = Ui.onEdt(() -> {
			// Paints into an offscreen image of the canvas's current size; a zero width or height
			// would make the BufferedImage constructor throw.
			BufferedImage i = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
			canvas.paint(i.getGraphics());
			return i;
		});
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// Only an exact colour match counts, so pixels shaded differently from the fill
				// are left out.
				count += image.getRGB(x, y) == rgb ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void hideThenShowAll() {
		long node = nodes.get(2);
		// Pixel count before hiding; afterwards it only has to be lower, not zero, since other
		// nodes may share the colour.
		int shown = painted(node);
		Ui.click(Ui.menuItem(popup(node), "Visibility", "Hide"));
		assertFalse(visible.isVisible(node));
		// Hide also clears the view's selection.
		assertTrue(view.getSelectedObjects().set().isEmpty());
		// the view no longer paints the hidden node (the others keep theirs)
		assertTrue(painted(node) + " of " + shown, painted(node) < shown);
		Ui.click(Ui.menuItem(popup(), "Visibility", "Show All"));
		assertTrue(visible.isVisible(node));
	}

	@Test
	public void collapseASubsetThenExpandIt() {
		// The first item of the Collapse submenu is taken to be the Group subset, and the
		// selection check below confirms it.
		JMenu collapse = (JMenu) Ui.menuItem(popup(nodes.get(0)), "Visibility", "Collapse");
		Ui.click((JMenuItem) Ui.onEdt(() -> collapse.getMenuComponent(0)));
		assertFalse(visible.isVisible(nodes.get(0)));
		assertFalse(visible.isVisible(nodes.get(1)));
		// After the collapse both member nodes are hidden, and the selection is the subset node
		// itself.
		assertEquals(new HashSet<Long>(Arrays.asList(subset)), view.getSelectedObjects().set());

		JMenu expand = (JMenu) Ui.menuItem(popup(subset), "Visibility", "Expand");
		Ui.click((JMenuItem) Ui.onEdt(() -> expand.getMenuComponent(0)));
		assertTrue(visible.isVisible(nodes.get(0)));
		assertTrue(visible.isVisible(nodes.get(1)));
		// Expand reverses this: both members are visible again and selected in place of the
		// subset.
		assertEquals(new HashSet<Long>(nodes.subList(0, 2)), view.getSelectedObjects().set());
	}

	@Test
	public void deselectInvisible() {
		long hidden = nodes.get(2), shown = nodes.get(0);
		Ui.onEdt(() -> {
			// The node is hidden directly through the index rather than the menu, so only Deselect
			// Invisible is under test.
			visible.setVisibility(hidden, false);
			return null;
		});
		Ui.click(Ui.menuItem(popup(hidden, shown), "Visibility", "Deselect Invisible"));
		assertEquals(new HashSet<Long>(Arrays.asList(shown)), view.getSelectedObjects().set());
		// Restores visibility for the tests that follow.
		Ui.click(Ui.menuItem(popup(), "Visibility", "Show All"));
	}
}
