/*
 * Getter and setter pair that binds an object to a GraphHierarchy.
 */
package org.syritro.boundobject;

import org.syritro.dex.GraphHierarchy;

public interface HierarchyBoundObject {
	public void setGraphHierarchy(GraphHierarchy graphHierarchy);

	public GraphHierarchy getGraphHierarchy();
}
