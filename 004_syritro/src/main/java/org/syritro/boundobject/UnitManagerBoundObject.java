/*
 * Getter and setter pair that binds an object to a UnitManager.
 */
package org.syritro.boundobject;

import org.syritro.graph.data.UnitManager;

public interface UnitManagerBoundObject {
	public UnitManager getUnitManager();

	public void setUnitManager(UnitManager unitManager);
}
