package org.syritro.graph.math;

/** Point in the plane. */
public class Point2D {

	/**
	 * The coordinates x and y. Public, so Rectangle2D can move a single coordinate in place.
	 */
	public float[] p = new float[2];

	/** Constructs point with given coordinates. */
	public Point2D(float x, float y) {
		p[0] = x;
		p[1] = y;
	}

	/** Constructs a copy of the given point. */
	public Point2D(Point2D point) {
		this(point.x(), point.y());
	}

	/** Constructs the point the given vector points to from the origin. */
	public Point2D(Vector2D v) {
		this(v.x(), v.y());
	}

	public float x() {
		return p[0];
	}

	public float y() {
		return p[1];
	}

	/** Returns the vector from b to a (a-b). */
	public static Vector2D diff(Point2D a, Point2D b) {
		return new Vector2D(a.x() - b.x(), a.y() - b.y());
	}

}
