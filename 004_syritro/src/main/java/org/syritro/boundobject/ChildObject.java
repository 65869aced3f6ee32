/*
 * Contract for a dependency-collection-bound object that adds a parent by name or deletes one with
 * a Data dependency.
 */
package org.syritro.boundobject;

import org.syritro.graph.data.Data;

public interface ChildObject extends DependencyCollectionBoundObject {
	public abstract void addParent(String newParent);

	public abstract void deleteParent(String parent, Data dependency);
}
