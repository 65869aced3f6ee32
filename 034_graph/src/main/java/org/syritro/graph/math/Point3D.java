package org.syritro.graph.math;

/** Point in 3D space. */
public class Point3D {

	/**
	 * The coordinates x, y and z. Public, so AlignedBox3D can move a single coordinate in place.
	 */
	public float[] p = new float[3];

	/** Constructs the origin. */
	public Point3D() {
	}

	/** Constructs point with given coordinates. */
	public Point3D(float x, float y, float z) {
		p[0] = x;
		p[1] = y;
		p[2] = z;
	}

	/** Constructs the point the given vector points to from the origin. */
	public Point3D(Vector3D v) {
		this(v.x(), v.y(), v.z());
	}

	public float x() {
		return p[0];
	}

	public float y() {
		return p[1];
	}

	public float z() {
		return p[2];
	}

	/** Copies the coordinates of the given point into this point. */
	public void copy(Point3D point) {
		p[0] = point.x();
		p[1] = point.y();
		p[2] = point.z();
	}

	/** Returns the point halfway between a and b. */
	public static Point3D mid(Point3D a, Point3D b) {
		return new Point3D((a.x() + b.x()) * 0.5f, (a.y() + b.y()) * 0.5f, (a.z() + b.z()) * 0.5f);
	}

	/** Returns the vector from b to a (a-b). */
	public static Vector3D diff(Point3D a, Point3D b) {
		return new Vector3D(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
	}

}
