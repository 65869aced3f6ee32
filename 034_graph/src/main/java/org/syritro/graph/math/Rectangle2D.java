package org.syritro.graph.math;

/** (Axis-aligned) rectangle in the plane. */
public class Rectangle2D {
	
	/**
	 * Public, so callers can change it without touching min or max.
	 */
	public boolean isEmpty=true; 
	private Point2D min=new Point2D(0,0), max=new Point2D(0,0); 

	public Rectangle2D(){
		isEmpty = true; 
	}
	
	/** Constructs rectangle by two points given the left bottom point and right top. */
	public Rectangle2D(Point2D p0, Point2D p1){
		// The corners are not reordered. p0 must be the lower-left corner and p1 the upper-right
		// one for contains and the size getters to make sense.
		min = new Point2D(p0);
		max = new Point2D(p1);
		isEmpty = false;
	}
	
	/** Clears the rectangle. */
	public void clear(){
		// Only the flag changes. min and max keep their values, and contains returns false until
		// bound is called again.
		isEmpty = true; 
	}
	
	/** Extend the rectangle enclosing the specified point. */
	public void bound(Point2D p){
		if (isEmpty){
			min = new Point2D(p);
			max = new Point2D(p);
			isEmpty = false;
		}else{
			// else-if is enough because min <= max on each axis.
			if (p.x() < min.x())
				min.p[0] = p.x();
			else if (p.x() > max.x())
				max.p[0] = p.x();
			if (p.y() < min.y())
				min.p[1] = p.y();
			else if (p.y() > max.y())
				max.p[1] = p.y();	
		}		
	}

	public boolean isEmpty(){
		return isEmpty;
	}	
	
	/** Returns true if given point lies in the rectangle, false otherwise. */
	public boolean contains(Point2D p){
		// Points on the edges count as inside, and an empty rectangle contains nothing.
		if ( !isEmpty && min.x()<=p.x() && p.x()<=max.x() && min.y()<=p.y() && p.y()<=max.y() ) 
			return true;
		else
			return false;
	}	
	
	/** Returns minimum point. */
	public Point2D getMin(){
		// This is the live point, so changing it changes the rectangle.
		return min;
	}
	
	/** Returns maximum point. */
	public Point2D getMax(){
		return max;
	}
	
	/** Returns vector from minimum to maximum point. */
	public Vector2D getDiagonal(){
		return Point2D.diff(max,min);
	}
	
	/** Returns point in the centre of the box. */
	public Point2D getCentre(){
		return new Point2D( Vector2D.mult( Vector2D.sum( new Vector2D(min), new Vector2D(max) ), 0.5f) );
	}	
	
	/** Returns width of the rectangle. 
	 * @return The width. */
	public float getWidth(){
		// Not guarded by isEmpty, so after clear this still reports the old extent.
		return max.x()-min.x();
	}
	
	/** Returns height of the rectangle. 
	 * @return The height. */
	public float getHeight(){
		return max.y()-min.y();
	}
	
}
