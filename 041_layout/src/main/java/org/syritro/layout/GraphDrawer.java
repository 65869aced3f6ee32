package org.syritro.layout;

import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;

/**
 * 
 * Layout algorithm abstraction allows for flexibility of algorithms to handle any type of data.
 *
 */
public abstract class GraphDrawer {
	/**
	 * One overload lays out explicit node and edge vectors. The other works from a selection plus
	 * the layoutall flag. Both report their outcome as a boolean.
	 */
	public abstract boolean layout(final ObservableGraph iGraph, final Layout layout, Vector<Long> nodes, Vector<Long> edges);
	public abstract boolean layout(final ObservableGraph iGraph, final Layout layout, final ObservableObjects selected, boolean layoutall);
	
	/**
	 * Does this algorithm keep some nodes fixed during its layout process?
	 * @return True if is supports fixing some nodes
	 */
	public abstract boolean doesKeepFixed();
	
	/**
	 * Get the dimension of the vector used internally when performing the layout.
	 * This should return a 0 value when this is irrelevant.
	 * @return Dimension of layout algorithm
	 */
	public abstract int getDimension();
}
