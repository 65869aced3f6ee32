package org.syritro.graph.math;

/** Vector in 3D space. */
public class Vector3D {

	/**
	 * The components x, y and z. Public, so callers can accumulate sums in place.
	 */
	public float[] v = new float[3];

	/** Constructs vector with given components. */
	public Vector3D(float x, float y, float z) {
		v[0] = x;
		v[1] = y;
		v[2] = z;
	}

	/** Constructs the vector from the origin to the given point. */
	public Vector3D(Point3D p) {
		this(p.x(), p.y(), p.z());
	}

	public float x() {
		return v[0];
	}

	public float y() {
		return v[1];
	}

	public float z() {
		return v[2];
	}

	/** Returns a new vector a scaled by c. */
	public static Vector3D mult(Vector3D a, float c) {
		return new Vector3D(a.x() * c, a.y() * c, a.z() * c);
	}

	/** Returns a new vector a+b. */
	public static Vector3D sum(Vector3D a, Vector3D b) {
		return new Vector3D(a.x() + b.x(), a.y() + b.y(), a.z() + b.z());
	}

}
