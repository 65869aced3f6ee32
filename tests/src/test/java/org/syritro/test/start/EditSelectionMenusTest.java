package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Jobs 035/10-16: the Edit and Selection menus act on the selection of the current view, here a Spreadsheet view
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
		frame = Program.focusedFrame();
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
		GraphViewFactory spreadsheet = Program.graphViewFactory("Spreadsheet");
		SwingUtilities.invokeAndWait(() -> {
			frame.addGraphView(workspaceGraph, spreadsheet);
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
		Ui.click(frame, "Selection", "Select All");
		assertEquals(set(a, b, c, ab, bc), view.getSelectedObjects().set());
		Ui.click(frame, "Selection", "Invert Selection");
		assertEquals(set(), view.getSelectedObjects().set());
	}

	@Test
	public void growByOneStepAddsTheNeighbourAndItsEdge() throws Exception {
		view.getSelectedObjects().add(a);
		Ui.click(frame, "Selection", "Depth 1");
		assertEquals(set(a, ab, b), view.getSelectedObjects().set());
	}

	/** Infinite Depth selects the whole connected component, here a path of 15 nodes from its first. */
	@Test
	public void infiniteDepthSelectsTheWholeComponent() throws Exception {
		long last = c;
		for (int i = 0; i < 12; i++) {
			long next = graph.newNode(graph.getObjectType(a));
			graph.newEdge(graph.getObjectType(ab), last, next);
			last = next;
		}
		// the view takes the new rows on the event thread first
		SwingUtilities.invokeAndWait(() -> {
		});
		view.getSelectedObjects().add(a);
		Ui.click(frame, "Selection", "Infinite Depth (Entire Connected Component)");
		assertEquals(29, view.getSelectedObjects().set().size());
	}

	@Test
	public void edgesBetweenSelectedNodesThenAllNodesThenDeselectAll() throws Exception {
		view.getSelectedObjects().add(Arrays.asList(a, b));
		Ui.click(frame, "Selection", "Select All Edges Between Selected Nodes");
		assertEquals(set(a, b, ab), view.getSelectedObjects().set());
		// Select > All Nodes (listed before Deselect > All Nodes)
		Ui.click(frame, "Selection", "All Nodes");
		assertEquals(set(a, b, c, ab), view.getSelectedObjects().set());
		Ui.click(frame, "Selection", "Deselect All");
		assertEquals(set(), view.getSelectedObjects().set());
	}

	/** Job 035/16: a copied selection is put back whole, or as the head nodes of its edges. */
	@Test
	public void copySelectionThenPasteItOrItsHeadNodes() throws Exception {
		view.getSelectedObjects().add(Arrays.asList(a, ab, bc));
		Ui.click(frame, "Selection", "Copy Selection");
		Ui.click(frame, "Selection", "Deselect All");
		Ui.click(frame, "Selection", "Paste Selection");
		assertEquals(set(a, ab, bc), view.getSelectedObjects().set());
		Ui.click(frame, "Selection", "Paste Selected Head Nodes");
		assertEquals(set(b, c), view.getSelectedObjects().set());
	}

	@Test
	public void deleteNodesRemovesTheSelectedNodeAndItsEdges() throws Exception {
		view.getSelectedObjects().add(c);
		Ui.clickLater(frame, "Edit", "Delete Nodes");
		// the job's steps land one by one: wait for its end
		for (int i = 0; i < 100 && (graph.countNodes() != 2 || graph.countEdges() != 1); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, graph.countNodes());
		assertEquals(1, graph.countEdges());
	}

	@Test
	public void copyThenPasteAddsTheCopiedObjects() throws Exception {
		view.getSelectedObjects().add(Arrays.asList(a, b, ab));
		Ui.clickLater(frame, "Edit", "Copy");
		for (int i = 0; i < 100 && Framework.service(WorkspaceService.class).getClipboard() == null; i++) {
			Thread.sleep(100);
		}
		Ui.clickLater(frame, "Edit", "Paste");
		AbstractButton paste = Ui.shownButton("Paste");
		assertNotNull("the paste dialog", paste);
		SwingUtilities.invokeLater(paste::doClick);
		// the job's steps land one by one: wait for its end
		for (int i = 0; i < 100 && (graph.countNodes() != 5 || graph.countEdges() != 3); i++) {
			Thread.sleep(100);
		}
		assertEquals(5, graph.countNodes());
		assertEquals(3, graph.countEdges());
	}

	/** Job 035/11: Merge... joins the nodes sharing a value of the chosen attribute (the dialog's first ones). */
	@Test
	public void mergeJoinsNodesWithTheSameAttributeValue() throws Exception {
		int name = graph.newAttribute(graph.getObjectType(a), "Name", DataType.String, AttributeKind.Indexed);
		graph.setAttribute(a, name, new Value().setString("same"));
		graph.setAttribute(c, name, new Value().setString("same"));
		graph.setAttribute(b, name, new Value().setString("other"));
		Ui.clickLater(frame, "Edit", "Merge...");
		AbstractButton merge = Ui.shownButton("Merge");
		assertNotNull("the merge dialog", merge);
		SwingUtilities.invokeLater(merge::doClick);
		// the job's steps land one by one: wait for its end
		for (int i = 0; i < 100 && (graph.countNodes() != 2 || graph.countEdges() != 2); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, graph.countNodes());
		assertEquals(2, graph.countEdges());
	}

	private static Set<Long> set(Long... oids) {
		return new HashSet<Long>(Arrays.asList(oids));
	}
}
