package org.syritro.layout;

import java.util.Collection;

/**
 * A GraphDrawer that also reports connected components, their edges and fixed nodes, and the
 * spacing to keep between components.
 */
public abstract class ComponentDrawer extends GraphDrawer {
	/**
	 * This is a public mutable static, so a change here affects every user of the default.
	 */
	public static int DEFAULT_COMPONENT_SPACING = 10;

	/**
	 * Get the connected components from the layout algorithm.
	 * 
	 * @return Collection of node sets, each node set is a connected component.
	 */
	public abstract Collection<Collection<Long>> getComponents();

	/**
	 * Given a set of nodes, find the corresponding edges
	 * 
	 * @return a collection of edges between the node set
	 */
	public abstract Collection<Long> findComponentEdges(Collection<Long> node_set);

	/**
	 * Compute whether any nodes in this component are fixed
	 * 
	 * @param component set of nodes representing the component
	 * @return true if any nodes are fixed in this component
	 */
	public abstract boolean anyFixed(Collection<Long> component);

	/**
	 * Get the default component spacing in screen pixels
	 * 
	 * @return the component spacing size in screen pixels
	 */
	public abstract int getComponentSpacing();
}
