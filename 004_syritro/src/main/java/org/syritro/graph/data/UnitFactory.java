/*
 * Builds a unit from a parent collection, its dependencies and extra arguments.
 */
package org.syritro.graph.data;

public interface UnitFactory {
	public Unit getUnit(DataCollection parentDataCollection, DataDependencyCollection dependencyCollection, Object...args);
}
