/*
 * Creates graphs through the File > New... dialogs and through Program.randomGraph, then checks
 * node and edge counts for each random graph type. The types are checked as follows: 0 has at most
 * the requested edges, 1 is a tree, 2 is complete, 3 is acyclic and 4 has exactly the requested
 * edges. Startup runs once for the class, after the native library check.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** 037's New Graph jobs through File > New..., and the random graph rules (node and edge counts per graph type). */
public class GraphJobsTest {

	@BeforeClass
	public static void start() {
		NativeSparksee.assume();
		Framework.start();
	}


	@Test
	public void emptyGraphIsAddedUnderItsName() {
		// The menu item opens a dialog, which is then found by its title.
		Ui.clickLater(Ui.menuItem(Program.window().getJMenuBar(), "File", "New...", "Empty Graph"));
		Dialog d = Ui.dialog("New Graph");
		Ui.onEdt(() -> {
			Ui.find(d, JTextField.class).setText("Empty One");
			return null;
		});
		Ui.clickLater(Ui.button(d, "Create"));
		Ui.waitFor("empty graph", () -> Program.graph("Empty One") != null);
		assertEquals(0, Program.graph("Empty One").getObservableGraph().countNodes());
	}

	@Test
	public void cancelledRandomGraphDialogIsDisposed() {
		Ui.clickLater(Ui.menuItem(Program.window().getJMenuBar(), "File", "New...", "Random Graph"));
		Dialog d = Ui.dialog("New Random Graph");
		Ui.clickLater(Ui.button(d, "Cancel"));
		// Cancel must dispose the dialog, not only hide it: isDisplayable becomes false only after
		// dispose.
		Ui.waitFor("dialog disposed", () -> !d.isDisplayable());
	}

	@Test
	public void randomGraphHasItsNodesAndAtMostItsEdges() {
		ObservableGraph g = Program.randomGraph("Random", 0, 40, 30).getObservableGraph();
		int nodeType = g.findType("Default Node");
		// All 40 nodes are of the Default Node type; the edge count is only bounded, from 1 to 30.
		assertEquals(40, g.select(nodeType).size());
		assertTrue(g.countEdges() > 0 && g.countEdges() <= 30);
		assertTrue(g.findType("Default Edge") != com.sparsity.sparksee.gdb.Type.InvalidType);
	}

	@Test
	public void treeHasOneEdgeLessThanNodes() {
		ObservableGraph g = Program.randomGraph("Tree", 1, 25, 99).getObservableGraph();
		assertEquals(25, g.countNodes());
		// A tree on n nodes has n - 1 edges, so 25 nodes give 24, whatever the 99 passed as the
		// edge count.
		assertEquals(24, g.countEdges());
	}

	@Test
	public void completeGraphJoinsEveryPairOnce() {
		ObservableGraph g = Program.randomGraph("Complete", 2, 12, 1).getObservableGraph();
		assertEquals(12, g.countNodes());
		// A complete graph on n nodes has n(n - 1)/2 edges: 12 * 11 / 2 = 66.
		assertEquals(12 * 11 / 2, g.countEdges());
	}

	@Test
	public void dagHasAtMostItsEdgesAndNoCycle() {
		WorkspaceGraph graph = Program.randomGraph("DAG", 3, 20, 40);
		ObservableGraph g = graph.getObservableGraph();
		assertEquals(20, g.countNodes());
		assertTrue(g.countEdges() <= 40);
		// removing nodes without incoming edges, repeatedly, empties an acyclic graph
		java.util.Set<Long> left = new java.util.HashSet<Long>(g.select(g.findType("Default Node")));
		boolean removed = true;
		while (removed) {
			removed = false;
			for (Long n : new java.util.ArrayList<Long>(left)) {
				boolean hasIncoming = false;
				for (long e : g.findEdges(n, com.sparsity.sparksee.gdb.EdgesDirection.Ingoing)) {
					// Only incoming edges whose tail is still in left count, so edges from nodes
					// already peeled off stop blocking their heads.
					hasIncoming |= left.contains(g.getEdgeData(e).getTail());
				}
				if (!hasIncoming) {
					left.remove(n);
					removed = true;
				}
			}
		}
		// Each node still left has an incoming edge from another node still left, so following
		// those edges backward must repeat a node, which is a cycle.
		assertTrue("cycle among " + left, left.isEmpty());
	}

	@Test
	public void connectedGraphHasItsEdges() {
		ObservableGraph g = Program.randomGraph("Connected", 4, 30, 45).getObservableGraph();
		assertEquals(30, g.countNodes());
		// Unlike type 0, type 4 must reach the requested 45 edges exactly.
		assertEquals(45, g.countEdges());
		assertNotNull(g);
	}
}
