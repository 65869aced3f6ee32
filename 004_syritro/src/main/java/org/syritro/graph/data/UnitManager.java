/*
 * Declares one method that takes in a built unit.
 */
package org.syritro.graph.data;

public interface UnitManager {
	public void addUnit(Unit unit);
}
