/*
 * Mirror of ChildObject: a dependency-collection-bound object that adds a child by name or deletes
 * one with a Data dependency.
 */
package org.syritro.boundobject;

import org.syritro.graph.data.Data;

public interface ParentObject extends DependencyCollectionBoundObject {

	public abstract void addChild(String newChild);

	public abstract void deleteChild(String child, Data dependency);
}
