package org.syritro.graph.math;

/** Vector in the plane. */
public class Vector2D {

	/**
	 * The components x and y. Public, so callers can accumulate sums in place.
	 */
	public float[] v = new float[2];

	/** Constructs vector with given components. */
	public Vector2D(float x, float y) {
		v[0] = x;
		v[1] = y;
	}

	/** Constructs the vector from the origin to the given point. */
	public Vector2D(Point2D p) {
		this(p.x(), p.y());
	}

	public float x() {
		return v[0];
	}

	public float y() {
		return v[1];
	}

	/** Returns the Euclidean length of the vector. */
	public float length() {
		return (float) Math.sqrt(ArrayMath.innerProduct(v, v));
	}

	/** Returns a new vector a scaled by c. */
	public static Vector2D mult(Vector2D a, float c) {
		return new Vector2D(a.x() * c, a.y() * c);
	}

	/** Returns a new vector a+b. */
	public static Vector2D sum(Vector2D a, Vector2D b) {
		return new Vector2D(a.x() + b.x(), a.y() + b.y());
	}

}
