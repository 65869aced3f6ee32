package org.syritro.graph.math;

/** Quadratic curve segment in 3D space */
public class QuadCurve3D {
	
	public Point3D p1;
	public Point3D p2;
	public Point3D cp;
	public Point3D m1;
	public Point3D m2;

	/**
	 * m1 and m2 stay null until init is called, and subdivide reads them.
	 */
	public QuadCurve3D(){
		p1 = new Point3D();
		p2 = new Point3D();
		cp = new Point3D();
	}

	public QuadCurve3D(Point3D p1, Point3D p2, Point3D c){
		this.p1 = p1;
		this.p2 = p2;
		this.init(c);
	}
	
	/* compute the midpoints from the control point */
	public void init(Point3D c){
		this.m1 = Point3D.mid(p1, c);
		this.m2 = Point3D.mid(c, p2);
		this.cp = Point3D.mid( this.m1, this.m2); //center final curve point
	}

	/* subdivide curve in two subcurves*/
	public void subdivide(QuadCurve3D seg1, QuadCurve3D seg2){
		seg1.p1.copy(this.p1);
		seg1.p2.copy(this.cp);
		seg1.init(this.m1);
		
		seg2.p1.copy(this.cp);
		seg2.p2.copy(this.p2);
		seg2.init(this.m2);	
	}
}
