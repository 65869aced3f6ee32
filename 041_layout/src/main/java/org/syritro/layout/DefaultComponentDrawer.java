/*
 * Implements every ComponentDrawer and GraphDrawer method as a no-op. Component and edge queries
 * return null, both layout calls return false without touching the layout, and spacing and
 * dimension are zero.
 */
package org.syritro.layout;

import java.util.Collection;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;

/**
 * 
 * A default implementation of a layout algorithm that simply ignores the multigraph structure at this level of abstraction.
 */
public class DefaultComponentDrawer extends ComponentDrawer {
	@Override
	public Collection<Collection<Long>> getComponents() {
		// Returns null rather than an empty collection, so any caller that iterates must check
		// first.
		return null;
	}

	@Override
	public Collection<Long> findComponentEdges(Collection<Long> node_set) {
		return null;
	}

	@Override
	public boolean anyFixed(Collection<Long> component) {
		return false;
	}

	@Override
	public int getComponentSpacing() {
		return 0;
	}

	@Override
	public boolean layout(ObservableGraph iGraph, Layout layout,
			Vector<Long> nodes, Vector<Long> edges) {
		return false;
	}

	@Override
	public boolean layout(ObservableGraph iGraph, Layout layout,
			ObservableObjects selected, boolean layoutall) {
		return false;
	}

	@Override
	public boolean doesKeepFixed() {
		return false;
	}

	@Override
	public int getDimension() {
		return 0;
	}
}
