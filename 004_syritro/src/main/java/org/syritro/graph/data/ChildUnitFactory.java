/*
 * Declares building a unit under a parent key and a child key, and proposing a child name.
 */
package org.syritro.graph.data;

public interface ChildUnitFactory {
	public Unit getUnit(DataCollection parentDataCollection, DataDependencyCollection dependencyCollection, String parentKey, String childKey, Object...args);
	
	public String suggestChildName();
	
}
