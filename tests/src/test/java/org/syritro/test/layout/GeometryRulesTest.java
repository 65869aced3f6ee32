/*
 * Checks the point and vector arithmetic, the bounding rectangle and box, and the quadratic curve
 * split of the geometry math package with plain float assertions. Each test builds its own
 * objects, so no state is shared between tests. Every worked value below is traced by hand from
 * the inputs.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.syritro.graph.math.AlignedBox3D;
import org.syritro.graph.math.Point2D;
import org.syritro.graph.math.Point3D;
import org.syritro.graph.math.QuadCurve3D;
import org.syritro.graph.math.Rectangle2D;
import org.syritro.graph.math.Vector2D;
import org.syritro.graph.math.Vector3D;

/** The rules of the plane and space geometry the layouts rest on (034 org.syritro.graph.math). */
public class GeometryRulesTest {

	/**
	 * Tolerance for every float comparison, because lengths and sums of floats may round even
	 * where the expected value is exact.
	 */
	private static final float E = 1e-5f;

	@Test
	public void differenceOfPointsPointsFromSecondToFirstAndSumsBack() {
		Point2D a = new Point2D(5, -1), b = new Point2D(2, 3);
		// diff(a, b) is a minus b: (5-2, -1-3) = (3, -4), whose length is 5 as in a 3-4-5
		// triangle.
		Vector2D d = Point2D.diff(a, b);
		assertEquals(3, d.x(), E);
		assertEquals(-4, d.y(), E);
		assertEquals(5, d.length(), E);
		// Adding the difference back onto b gives a again, so diff and sum undo each other.
		Point2D back = new Point2D(Vector2D.sum(new Vector2D(b), d));
		assertEquals(a.x(), back.x(), E);
		assertEquals(a.y(), back.y(), E);
		// The 3D order is the same, first minus second: (1-4, 2-6, 3-8) = (-3, -4, -5).
		Vector3D d3 = Point3D.diff(new Point3D(1, 2, 3), new Point3D(4, 6, 8));
		assertEquals(-3, d3.x(), E);
		assertEquals(-4, d3.y(), E);
		assertEquals(-5, d3.z(), E);
	}

	@Test
	public void scalingAndMidpointsMakeNewObjects() {
		Vector2D v = new Vector2D(2, 4);
		// mult returns a new vector (1, 2), while v keeps its y of 4, so the input is not scaled
		// in place.
		Vector2D half = Vector2D.mult(v, 0.5f);
		assertEquals(1, half.x(), E);
		assertEquals(4, v.y(), E);
		Point3D a = new Point3D(0, 0, 0), b = new Point3D(2, 4, -6);
		// The midpoint of the origin and (2, 4, -6) is (1, 2, -3).
		Point3D m = Point3D.mid(a, b);
		assertEquals(1, m.x(), E);
		assertEquals(2, m.y(), E);
		assertEquals(-3, m.z(), E);
		// 2·(2, 4, -6) + (1, 1, 1) = (5, 9, -11).
		Vector3D s = Vector3D.sum(Vector3D.mult(new Vector3D(b), 2), new Vector3D(1, 1, 1));
		assertEquals(5, s.x(), E);
		assertEquals(-11, s.z(), E);
	}

	@Test
	public void copyTakesCoordinatesWithoutSharingThem() {
		Point3D a = new Point3D(1, 2, 3);
		Point3D b = new Point3D();
		b.copy(a);
		// Writing a's coordinate array after the copy must leave b at (1, 2, 3), so copy takes
		// values and does not share the array.
		a.p[0] = 9;
		assertEquals(1, b.x(), E);
		assertEquals(3, b.z(), E);
	}

	@Test
	public void rectangleBoundsPointsAndKeepsItsCornersApartFromThem() {
		Rectangle2D r = new Rectangle2D();
		// A fresh rectangle bounds nothing, so it does not contain even the origin.
		assertFalse(r.contains(new Point2D(0, 0)));
		Point2D first = new Point2D(1, 1);
		r.bound(first);
		r.bound(new Point2D(-3, 5));
		r.bound(new Point2D(4, -2));
		// Moving the first bounded point afterwards must not move the corner, so bound keeps its
		// own coordinates.
		first.p[0] = 100;
		// The min is (-3, -2) and the max is (4, 5), so width = 4-(-3) = 7, height = 5-(-2) = 7,
		// and the centre is (0.5, 1.5).
		assertEquals(-3, r.getMin().x(), E);
		assertEquals(-2, r.getMin().y(), E);
		assertEquals(4, r.getMax().x(), E);
		assertEquals(5, r.getMax().y(), E);
		assertEquals(7, r.getWidth(), E);
		assertEquals(7, r.getHeight(), E);
		assertEquals(0.5f, r.getCentre().x(), E);
		assertEquals(1.5f, r.getCentre().y(), E);
		// The border counts as inside: the max corner (4, 5) is contained, and 4.1 just past it is
		// not.
		assertTrue(r.contains(new Point2D(4, 5)));
		assertFalse(r.contains(new Point2D(4.1f, 5)));
		r.clear();
		assertFalse(r.contains(new Point2D(0, 0)));
	}

	@Test
	public void boxBoundsPointsAndNamesItsCornersByBits() {
		AlignedBox3D box = new AlignedBox3D();
		box.bound(new Point3D(1, 1, 1));
		box.bound(new Point3D(-1, 3, 0));
		// The three points give min (-1, 0, 0) and max (2, 3, 5), so the centre is (0.5, 1.5, 2.5)
		// and the diagonal's z is 5.
		box.bound(new Point3D(2, 0, 5));
		Point3D c = box.getCentre();
		assertEquals(0.5f, c.x(), E);
		assertEquals(1.5f, c.y(), E);
		assertEquals(2.5f, c.z(), E);
		assertEquals(5, box.getDiagonal().z(), E);
		// 5 is 101 in binary, and the corner it names takes the max x, the min y and the max z.
		Point3D corner5 = box.getCorner(5);
		assertEquals(2, corner5.x(), E);
		assertEquals(0, corner5.y(), E);
		assertEquals(5, corner5.z(), E);
	}

	@Test
	public void curveMidpointLiesHalfwayAlongTheQuadraticBezier() {
		// cp holds the curve's point at t = 1/2, not the control (2, 4, 0): x = (0 + 2·2 + 4)/4 =
		// 2 and y = (0 + 2·4 + 0)/4 = 2.
		QuadCurve3D q = new QuadCurve3D(new Point3D(0, 0, 0), new Point3D(4, 0, 0), new Point3D(2, 4, 0));
		// B(1/2) = (p1 + 2c + p2) / 4
		assertEquals(2, q.cp.x(), E);
		assertEquals(2, q.cp.y(), E);
		QuadCurve3D left = new QuadCurve3D(), right = new QuadCurve3D();
		// The split happens at that midpoint, so the left half ends and the right half begins at
		// q.cp.
		q.subdivide(left, right);
		assertEquals(q.cp.x(), left.p2.x(), E);
		assertEquals(q.cp.y(), right.p1.y(), E);
		// B(1/4) of the whole curve = (9p1 + 6c + p2) / 16
		assertEquals(1.0f, left.cp.x(), E);
		assertEquals(1.5f, left.cp.y(), E);
	}
}
