/*
 * Checks LayoutUtils helpers on four edgeless nodes placed by the fixture, reading positions back
 * through the layout's node index. @Before builds and places the nodes, and @After removes the
 * graph, so each test starts from the same four positions.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.syritro.graph.math.BoundingSphere;
import org.syritro.graph.math.Point2D;
import org.syritro.graph.math.Rectangle2D;
import org.syritro.layout.LayoutUtils;

/** Rules of 041's LayoutUtils that the layouts rest on, on a layout of the program. */
public class LayoutRulesTest {
	private LayoutFixture f;
	/**
	 * The four nodes in a fixed order, passed to every helper as one collection.
	 */
	private List<Long> nodes;

	/** Nodes at (0,0), (4,0), (4,2) and (-2,6). */
	@Before
	public void graph() throws Exception {
		f = new LayoutFixture("rules");
		long[] n = f.nodes(4);
		// layout() must come before at(), since at() looks each node up in the layout's graph
		// index.
		f.layout();
		f.at(n[0], 0, 0);
		f.at(n[1], 4, 0);
		f.at(n[2], 4, 2);
		f.at(n[3], -2, 6);
		nodes = Arrays.asList(n[0], n[1], n[2], n[3]);
	}

	@After
	public void close() {
		f.close();
	}

	@Test
	public void centringMovesTheBoxCentreAndKeepsTheShape() {
		// x spans -2..4 and y spans 0..6, so the box is 6 by 6. The geometric centre is the box
		// centre, x = (-2+4)/2 = 1, while the centroid is the mean, x = (0+4+4-2)/4 = 1.5.
		Rectangle2D box = LayoutUtils.getBoundingRectangle(nodes, f.layout);
		assertEquals(6, box.getWidth(), 0);
		assertEquals(6, box.getHeight(), 0);
		assertEquals(1, LayoutUtils.computeGeometricCentreOfNodes(nodes, f.layout).x(), 0);
		assertEquals(1.5f, LayoutUtils.computeCentroidOfNodes(nodes, f.layout).x(), 0);
		// Only the box centre moves to (10, -10), and n0–n1 stays 4 apart.
		LayoutUtils.centreNodes(nodes, new Point2D(10, -10), f.layout);
		Point2D centre = LayoutUtils.computeGeometricCentreOfNodes(nodes, f.layout);
		assertEquals(10, centre.x(), 1e-5);
		assertEquals(-10, centre.y(), 1e-5);
		assertEquals(4, f.distance(nodes.get(0), nodes.get(1)), 1e-5);
	}

	@Test
	public void randomPlacementStaysInsideTheGivenArea() {
		Rectangle2D area = new Rectangle2D(new Point2D(100, 100), new Point2D(110, 120));
		// Every node must land in (100,100)–(110,120), border included, since contains counts the
		// border.
		LayoutUtils.randomizePositionsOfNodes(nodes, false, false, area, f.layout);
		for (long n : nodes) {
			assertTrue(area.contains(new Point2D(f.x(n), f.y(n))));
		}
		// jittered around the current spots, a node moves at most half the spread (at least 10)
		float x = f.x(nodes.get(0)), y = f.y(nodes.get(0));
		// The second call passes no area. Only node 0 is checked, on each axis separately.
		LayoutUtils.randomizePositionsOfNodes(nodes, false, true, null, f.layout);
		assertTrue(Math.abs(f.x(nodes.get(0)) - x) <= 11.2f && Math.abs(f.y(nodes.get(0)) - y) <= 11.2f);
	}

	@Test
	public void boundingSphereIsCentredOnTheCentroidAndReachesTheFarthestNode() {
		// The centroid is x = 1.5 and y = (0+0+2+6)/4 = 2. The farthest node is (-2, 6), at offset
		// (-3.5, 4), so the radius is hypot(3.5, 4) ≈ 5.32. The other nodes lie within 3.2.
		BoundingSphere sphere = LayoutUtils.computeBoundingSphere(nodes, f.layout);
		assertEquals(1.5f, sphere.center.x(), 1e-5);
		assertEquals(2, sphere.center.y(), 1e-5);
		assertEquals((float) Math.hypot(3.5, 4), sphere.radius, 1e-5);
	}

	@Test
	public void curvesAreApproximatedByJoinedSegmentsFromEndToEnd() {
		CubicCurve2D curve = new CubicCurve2D.Float(0, 0, 0, 10, 10, 10, 10, 0);
		// Depth 3 yields 2³ = 8 segments, running from the curve's first endpoint to its last.
		Line2D[] lines = LayoutUtils.approximateBezier(curve, 3);
		assertEquals(8, lines.length);
		assertEquals(curve.getP1(), lines[0].getP1());
		assertEquals(curve.getP2(), lines[7].getP2());
		// Each segment starts where the one before it ends, so the polyline has no gaps.
		for (int i = 1; i < lines.length; i++) {
			assertEquals(lines[i - 1].getP2(), lines[i].getP1());
		}
		// the middle of a symmetric curve lies on its axis at 3/4 of the control height
		assertEquals(5, lines[3].getX2(), 1e-5);
		assertEquals(7.5, lines[3].getY2(), 1e-5);
	}
}
