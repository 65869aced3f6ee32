/*
 * Getter and setter pair that binds an object to a DataDependencyCollection; ChildObject and
 * ParentObject both build on it.
 */
package org.syritro.boundobject;

import org.syritro.graph.data.DataDependencyCollection;

public interface DependencyCollectionBoundObject {
	public void setDependencyCollection(
			DataDependencyCollection dependencyCollection);

	public DataDependencyCollection getDependencyCollection();
}
