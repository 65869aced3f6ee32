package org.syritro.graph.math;

/** Axis-aligned bounding box in 3D space */
public class AlignedBox3D {

	/**
	 * p0 is the minimum corner and p1 the maximum corner. Both are meaningful only while isEmpty
	 * is false.
	 */
	private boolean isEmpty = true;
	private Point3D p0 = new Point3D(0,0,0);
	private Point3D p1 = new Point3D(0,0,0);
	
	/** Constructs an empty box */
	public AlignedBox3D() {
		isEmpty = true;
	}
	
	/** Constructs box by given minimum and maximum points. */
	public AlignedBox3D(Point3D min, Point3D max) {
		// These checks run only when assertions are enabled. Otherwise inverted bounds are stored
		// as given.
		assert (min.x() <= max.x()):"bounds error";
		assert (min.y() <= max.y()):"bounds error";
		assert (min.z() <= max.z()):"bounds error";	
		p0.copy(min);
		p1.copy(max);
		isEmpty = false;
	}
	
	/** Clears the box. */
	public void clear() {
		// Only the flag is reset. The old corners stay in place until the next bound call
		// overwrites them.
		isEmpty = true; 
	}	
	
	/** Returns true if the box is empty. */
	public boolean isEmpty() {
		return isEmpty;	
	}
	
	/** Returns minimum point. */
	public Point3D getMin() {
		// This is the live corner, so a caller changing it changes this box.
		return p0;
	}
	
	/** Returns maximum point. */
	public Point3D getMax() {
		return p1;
	}
	
	/** Returns vector from minimum to maximum point. */
	public Vector3D getDiagonal() {
		return Point3D.diff(p1,p0);
	}
	
	/** Returns point in the centre of the box. */
	public Point3D getCentre() {
		return new Point3D( Vector3D.mult( Vector3D.sum( new Vector3D(p0), new Vector3D(p1) ), 0.5f) );
	}
	
	/** Extend the box bounding the specified point. */
	public void bound(Point3D p) {
		if (isEmpty) {
			p0.copy(p);
			p1.copy(p);
			isEmpty = false;
		} else {
			// else-if is enough because p0 <= p1 on each axis, and a coordinate cannot be below
			// the minimum and above the maximum at once.
			if (p.x() < p0.x())
				p0.p[0] = p.x();
			else if (p.x() > p1.x())
				p1.p[0] = p.x();
			if (p.y() < p0.y()) 
				p0.p[1] = p.y();
			else if (p.y() > p1.y())
				p1.p[1] = p.y();
			if (p.z() < p0.z()) 
				p0.p[2] = p.z();
			else if (p.z() > p1.z()) 
				p1.p[2] = p.z();
		}
	}
	
	/** Returns corner point with given indices. */
	public Point3D getCorner(int i) {
		// Bit 0 selects max x, bit 1 max y and bit 2 max z. For example, i=5 (binary 101) gives
		// (max x, min y, max z), and 0..7 covers all eight corners.
		return new Point3D((i & 1) != 0 ? p1.x() : p0.x(), 
			      			(i & 2) != 0 ? p1.y() : p0.y(),
			      			(i & 4) != 0 ? p1.z() : p0.z());
	}
	
}
