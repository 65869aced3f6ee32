/*
 * Checks how ComparisonController splits the children of chosen subsets into Venn regions, without
 * any view. start makes a graph of seven nodes and four subsets over them, picked by position in
 * the node list: a={0,1,2,3}, b={2,3,4}, c={3,4,5,6} and d={1,3,5}. One static controller serves
 * all tests, and each test sets its own comparison before reading regions. region() copies
 * getSet(type, true, true) into a HashSet, so assertions ignore order.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.subsetview.ComparisonController;
import org.syritro.gui.swing.subsetview.State.Type;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;

/** 040's Venn regions: every child of the compared subsets in exactly one region, A, AB, ABC... and N mode. */
public class SubsetRegionRulesTest {

	static WorkspaceGraph graph;
	static List<Long> nodes;
	static long a, b, c, d;
	/**
	 * One controller shared by all tests; its graph is set once in start.
	 */
	static ComparisonController controller = new ComparisonController();

	@BeforeClass
	public static void start() {
		NativeSparksee.assume();
		Framework.start();
		graph = Program.randomGraph("Regions", 2, 7, 0);
		ObservableGraph og = graph.getObservableGraph();
		nodes = new ArrayList<Long>(og.select(og.findType("Default Node")));
		int type = og.newNodeType("Subset");
		a = graph.getGraphHierarchy().addGraphSubset(set(0, 1, 2, 3), type);
		b = graph.getGraphHierarchy().addGraphSubset(set(2, 3, 4), type);
		c = graph.getGraphHierarchy().addGraphSubset(set(3, 4, 5, 6), type);
		d = graph.getGraphHierarchy().addGraphSubset(set(1, 3, 5), type);
		controller.setWorkspaceGraph(graph);
	}


	/**
	 * Maps positions in nodes to node ids, so set(2, 3, 4) gives the ids of the third, fourth and
	 * fifth nodes that select returned.
	 */
	static Set<Long> set(int... indexes) {
		Set<Long> out = new HashSet<Long>();
		for (int i : indexes) {
			out.add(nodes.get(i));
		}
		return out;
	}

	static Set<Long> region(Type type) {
		return new HashSet<Long>(controller.getSet(type, true, true));
	}

	@Test
	public void oneSubsetIsRegionA() {
		controller.setA(b);
		assertEquals(ComparisonController.Mode.SINGLE, controller.getMode());
		assertEquals(set(2, 3, 4), region(Type.A));
		// NONE counts the graph's other objects: 7 nodes + 4 subset nodes - 3, and the 21 edges
		assertEquals(8 + 21, controller.getSetSize(Type.NONE, true, true));
	}

	@Test
	public void twoSubsetsSplitIntoAOnlyABAndBOnly() {
		controller.setAB(a, b);
		// a={0,1,2,3} and b={2,3,4} give A only {0,1}, both {2,3} and B only {4}: five nodes in
		// total.
		assertEquals(set(0, 1), region(Type.A));
		assertEquals(set(2, 3), region(Type.AB));
		assertEquals(set(4), region(Type.B));
		assertEquals(Type.AB, controller.getType(nodes.get(2)));
		assertEquals(5, controller.getNodeTotal());
	}

	@Test
	public void threeSubsetsSplitIntoSevenDisjointRegions() {
		controller.setABC(a, b, c);
		// The shared node 3 goes to ABC, which leaves {2} in AB and {4} in BC. B only is empty. C
		// only is {5,6}, and CA is empty because a and c share only 3.
		assertEquals(set(0, 1), region(Type.A));
		assertEquals(set(2), region(Type.AB));
		assertEquals(set(), region(Type.B));
		assertEquals(set(4), region(Type.BC));
		assertEquals(set(5, 6), region(Type.C));
		assertEquals(set(), region(Type.CA));
		assertEquals(set(3), region(Type.ABC));
		assertEquals(Type.ABC, controller.getType(nodes.get(3)));
		// The subset node a is no child of any compared subset, so it lies in no region.
		assertEquals(Type.NONE, controller.getType(a));
		assertEquals(7, controller.getNodeTotal());
	}

	@Test
	public void moreSubsetsKeepOnlyWhatAllShare() {
		controller.setN(Arrays.asList(a, b, c, d));
		assertEquals(ComparisonController.Mode.N, controller.getMode());
		// Node 3 is the only one in all four subsets.
		assertEquals(set(3), region(Type.M));
		// Region A holds the rest of the union, {0,1,2,4,5,6}.
		assertEquals(set(0, 1, 2, 4, 5, 6), region(Type.A));
		assertEquals(Type.M, controller.getType(nodes.get(3)));
		assertEquals(Type.NONE, controller.getType(nodes.get(0)));
		// a has four children, {0,1,2,3}.
		assertEquals(4, controller.getSetSize(a, true, false));
	}
}
