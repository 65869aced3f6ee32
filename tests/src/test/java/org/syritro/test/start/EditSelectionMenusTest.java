package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Jobs 035/10, 12-15: the Edit and Selection menus act on the selection of the current view, here a Spreadsheet view
 * (039) of a path a -> b -> c opened in the window.
 */
public class EditSelectionMenusTest {

	private SwingFrame frame;
	private ObservableGraph graph;
	private ObjectsSelectorView view;
	private long a, b, c, ab, bc;

	@Before
	public void openAViewOfAPath() throws Exception {
		NativeSparksee.assume();
		frame = MainWindowTest.focusedFrame();
		WorkspaceService workspace = Framework.service(WorkspaceService.class);
		WorkspaceGraph workspaceGraph = workspace.newWorkspaceGraph("Path");
		workspace.addWorkspaceGraph(workspaceGraph);
		graph = workspaceGraph.getObservableGraph();
		int node = graph.newNodeType("Node");
		int edge = graph.newEdgeType("Edge", true, true);
		a = graph.newNode(node);
		b = graph.newNode(node);
		c = graph.newNode(node);
		ab = graph.newEdge(edge, a, b);
		bc = graph.newEdge(edge, b, c);
		BundleContext context = Framework.start();
		ServiceReference<GraphViewFactory> spreadsheet = context
				.getServiceReferences(GraphViewFactory.class, "(DISPLAY_NAME=Spreadsheet)").iterator().next();
		SwingUtilities.invokeAndWait(() -> {
			frame.addGraphView(workspaceGraph, context.getService(spreadsheet));
			for (Object data : workspaceGraph.getDataCollection().getData(GraphView.class).values()) {
				if (data instanceof ObjectsSelectorView) {
					view = (ObjectsSelectorView) data;
				}
			}
			// what a click into the view does
			frame.setCurrentView(view);
		});
		assertNotNull(view);
	}

	@Test
	public void selectAllThenInvertLeavesNothing() throws Exception {
		click("Selection", "Select All");
		assertEquals(set(a, b, c, ab, bc), view.getSelectedObjects().set());
		click("Selection", "Invert Selection");
		assertEquals(set(), view.getSelectedObjects().set());
	}

	@Test
	public void growByOneStepAddsTheNeighbourAndItsEdge() throws Exception {
		view.getSelectedObjects().add(a);
		click("Selection", "Depth 1");
		assertEquals(set(a, ab, b), view.getSelectedObjects().set());
	}

	@Test
	public void edgesBetweenSelectedNodesThenAllNodesThenDeselectAll() throws Exception {
		view.getSelectedObjects().add(Arrays.asList(a, b));
		click("Selection", "Select All Edges Between Selected Nodes");
		assertEquals(set(a, b, ab), view.getSelectedObjects().set());
		// Select > All Nodes (listed before Deselect > All Nodes)
		click("Selection", "All Nodes");
		assertEquals(set(a, b, c, ab), view.getSelectedObjects().set());
		click("Selection", "Deselect All");
		assertEquals(set(), view.getSelectedObjects().set());
	}

	@Test
	public void deleteNodesRemovesTheSelectedNodeAndItsEdges() throws Exception {
		view.getSelectedObjects().add(c);
		clickLater("Edit", "Delete Nodes");
		for (int i = 0; i < 100 && graph.countNodes() == 3; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, graph.countNodes());
		assertEquals(1, graph.countEdges());
	}

	@Test
	public void copyThenPasteAddsTheCopiedObjects() throws Exception {
		view.getSelectedObjects().add(Arrays.asList(a, b, ab));
		clickLater("Edit", "Copy");
		for (int i = 0; i < 100 && Framework.service(WorkspaceService.class).getClipboard() == null; i++) {
			Thread.sleep(100);
		}
		clickLater("Edit", "Paste");
		AbstractButton paste = null;
		for (int i = 0; i < 100 && paste == null; i++) {
			Thread.sleep(100);
			paste = shownButton("Paste");
		}
		assertNotNull("the paste dialog", paste);
		SwingUtilities.invokeLater(paste::doClick);
		for (int i = 0; i < 100 && graph.countNodes() == 3; i++) {
			Thread.sleep(100);
		}
		assertEquals(5, graph.countNodes());
		assertEquals(3, graph.countEdges());
	}

	private void click(String menu, String item) throws Exception {
		JMenuItem menuItem = item(menu, item);
		SwingUtilities.invokeAndWait(menuItem::doClick);
	}

	/** For items that open a modal dialog. */
	private void clickLater(String menu, String item) throws Exception {
		SwingUtilities.invokeLater(item(menu, item)::doClick);
	}

	private JMenuItem item(String menu, String item) {
		JMenuBar bar = frame.getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (menu.equals(bar.getMenu(i).getText())) {
				JMenuItem found = MainWindowTest.item(bar.getMenu(i), item);
				assertNotNull(menu + " > " + item, found);
				assertFalse(item + " is not a submenu", found instanceof javax.swing.JMenu);
				return found;
			}
		}
		throw new AssertionError("no menu " + menu);
	}

	private static AbstractButton shownButton(String text) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				AbstractButton b = button(((JDialog) w).getContentPane(), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container && button((Container) c, text) != null) {
				return button((Container) c, text);
			}
		}
		return null;
	}

	private static Set<Long> set(Long... oids) {
		return new HashSet<Long>(Arrays.asList(oids));
	}
}
