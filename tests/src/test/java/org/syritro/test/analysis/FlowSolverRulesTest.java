/*
 * Checks the flow solvers on small unit-resistor graphs whose potentials can be worked out by
 * hand, and checks the checksum that keys stored results. The flow tests build a graph and a
 * ContextHandler with unit default resistance and solver options. They then either call solve on a
 * direct or iterative solver, or queue ResultIDs on the handler and run it. The expected maps send
 * node ids to potentials, with the sink at 0.
 */
package org.syritro.test.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import torrafen.AbstractFlowSolver;
import torrafen.AggregationTypes;
import torrafen.CRC64;
import torrafen.ContextHandler;
import torrafen.DirectFlowSolver;
import torrafen.FlowSolverOptions;
import torrafen.IterativeFlowSolver;
import torrafen.ResultID;
import torrafen.SimpleVariables;
import torrafen.SolverTypes;
import torrafen.SourceTypes;

/**
 * The rules the flow jobs rest on: directed edges against the potential are closed until the
 * solution settles (within the tolerance, at most maxIter passes), and the CRC-64 that keys the
 * result folder.
 */
public class FlowSolverRulesTest {

	/** Directed unit resistors 1->2->3 and 3->1; a unit flow from 1 to 3. */
	private static Graph<Integer, Integer> triangle() {
		// Edge ids 10 to 12 only label the edges. Under a unit flow from 1 to 3, the closing edge
		// 3->1 runs from the sink, at 0, to the source, at a positive potential, so it points up
		// the potential.
		Graph<Integer, Integer> g = new DirectedSparseGraph<>();
		g.addEdge(10, 1, 2);
		g.addEdge(11, 2, 3);
		g.addEdge(12, 3, 1);
		return g;
	}

	/**
	 * Every edge gets resistance 1. maxIter and tolerance govern the outer passes that close
	 * edges. The four IS values are set to the DEFAULT_ constants of FlowSolverOptions.
	 */
	private static ContextHandler handler(Graph<Integer, Integer> g, int maxIter, double tolerance) {
		ContextHandler handler = new ContextHandler(g, null);
		handler.setDefaultResistance(1);
		FlowSolverOptions options = new FlowSolverOptions();
		options.setMaximumIterations(maxIter);
		options.setTolerance(tolerance);
		options.setISMaxIter(FlowSolverOptions.DEFAULT_MAXIMUM_ITERATIONS);
		options.setISRTol(FlowSolverOptions.DEFAULT_RELATIVE_TOLERANCE);
		options.setISATol(FlowSolverOptions.DEFAULT_ABSOLUTE_TOLERANCE);
		options.setISDTol(FlowSolverOptions.DEFAULT_DIVERGENCE_TOLERANCE);
		handler.setSolverOptions(options);
		return handler;
	}

	/**
	 * Both solver kinds take the same graph, a null second argument and the handler, so a test can
	 * run one case through either kind.
	 */
	private static AbstractFlowSolver solver(boolean direct, Graph<Integer, Integer> g, ContextHandler h) {
		return direct ? new DirectFlowSolver(g, null, h) : new IterativeFlowSolver(g, null, h);
	}

	@Test
	public void edgeAgainstThePotentialIsClosed() {
		// The same expected potentials must hold for both solver kinds, each with its own freshly
		// built graph and handler.
		for (boolean direct : new boolean[] { true, false }) {
			Graph<Integer, Integer> g = triangle();
			// pass 1 (all open): 1 ohm parallel to 2 ohm; pass 2 closes 3->1: only 1->2->3 remains
			Map<Integer, Double> v = solver(direct, g, handler(g, 1000, 1e-9)).solve(1, 3);
			// Pass 2 trace: two 1 ohm resistors in series carry the unit flow, so v1 = 2, v2 = 1
			// and the sink v3 = 0.
			assertEquals(2.0, v.get(1), 1e-6);
			assertEquals(1.0, v.get(2), 1e-6);
			assertEquals(0.0, v.get(3), 1e-9);
		}
	}

	@Test
	public void iterationLimitGivesNoResult() {
		Graph<Integer, Integer> g = triangle();
		// With one pass allowed, that pass finds 3->1 against the potential and none is left to
		// settle the result, so solve returns null. With two passes the result is returned.
		assertNull(solver(true, g, handler(g, 1, 1e-9)).solve(1, 3));
		assertNotNull(solver(true, g, handler(g, 2, 1e-9)).solve(1, 3));
	}

	@Test
	public void unconvergedIterativeSolveGivesNaN() {
		// a unit resistor chain 1-2-3-4-5-6; the iterative solver options are left unset (0)
		Graph<Integer, Integer> g = new UndirectedSparseGraph<>();
		for (int i = 1; i < 6; i++) {
			g.addEdge(10 + i, i, i + 1);
		}
		ContextHandler handler = new ContextHandler(g, null);
		handler.setDefaultResistance(1);
		FlowSolverOptions options = new FlowSolverOptions();
		options.setMaximumIterations(1000);
		options.setTolerance(1e-9);
		handler.setSolverOptions(options);
		// solve still returns a map here. The test expects the potential at the source to be NaN,
		// not a number.
		assertTrue(Double.isNaN(solver(false, g, handler).solve(1, 6).get(1)));
	}

	@Test
	public void toleranceAcceptsTheFirstPass() {
		Graph<Integer, Integer> g = triangle();
		// a drop of -2/3 against 3->1 is within tolerance 1: the all-open pass stands (2/3 ohm)
		Map<Integer, Double> v = solver(false, g, handler(g, 1, 1.0)).solve(1, 3);
		// 2/3 is the all-open value: 2 ohm along 1->2->3 in parallel with 1 ohm along 3->1 gives
		// 2*1/(2+1).
		assertEquals(2.0 / 3, v.get(1), 1e-6);
	}

	@Test
	public void secondRunSolvesOnlyTheNewRequest() {
		// unit resistors 1-2-3; a unit flow from 1 to 3, then from 2 to 3
		Graph<Integer, Integer> g = new UndirectedSparseGraph<>();
		g.addEdge(10, 1, 2);
		g.addEdge(11, 2, 3);
		ContextHandler handler = handler(g, 1000, 1e-9);
		handler.setSolverType(SolverTypes.Direct);
		ResultID first = potential(ContextHandler.getBasicScope(1, 3));
		handler.requestValues(first);
		handler.run();
		// The second request is queued only after the first run. After it runs, both results must
		// be readable: the first must not be dropped, and the second is solved from node 2, where
		// v2 = 1 across the single resistor 2-3.
		ResultID second = potential(ContextHandler.getBasicScope(2, 3));
		handler.requestValues(second);
		handler.run();
		// First request: 1->3 through two unit resistors in series, so v1 = 2.
		assertEquals(2.0, handler.getResultMap(first).get(1), 1e-6);
		assertEquals(1.0, handler.getResultMap(second).get(2), 1e-6);
	}

	private static ResultID potential(long scope) {
		// Requests differ only in scope. Each has the same variable, no aggregation, a fixed-flow
		// source and flow 1.0.
		return new ResultID(SimpleVariables.POTENTIAL, AggregationTypes.NON, AggregationTypes.NON, scope, SourceTypes.FIXEDFLOW, 1.0);
	}

	@Test
	public void crc64() {
		CRC64 crc = new CRC64();
		// The nine ASCII digits are the usual CRC check input, and the expected value is compared
		// as a full 64-bit long.
		crc.update("123456789".getBytes(StandardCharsets.US_ASCII));
		assertEquals(0x6C40DF5F0B497347L, crc.getValue());
		// reset brings the running value back to 0, so the same instance can be reused.
		crc.reset();
		assertEquals(0L, crc.getValue());
		// the result folder key follows the graph
		Graph<Integer, Integer> other = triangle();
		other.addEdge(13, 2, 1);
		// Two separately built but identical graphs must give equal keys, so the key follows the
		// graph's content, not the object.
		assertEquals(ContextHandler.checksum(triangle()), ContextHandler.checksum(triangle()));
		// One extra edge, 2->1, must change the key.
		assertNotEquals(ContextHandler.checksum(triangle()), ContextHandler.checksum(other));
	}
}
