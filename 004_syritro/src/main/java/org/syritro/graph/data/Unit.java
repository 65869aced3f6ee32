/*
 * Bundles a data collection with the dependency links that attach it, each paired with a placement
 * request.
 */
package org.syritro.graph.data;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import org.syritro.graph.data.DataDependencyOrder.OrderHint;

public class Unit {
	public final DataCollection dataCollection;
	public final Map<DataDependency, DataDependencyOrder> dependencies;

	/**
	 * Builds a sorted concurrent map in DataDependency's parent-then-child order. Each link gets
	 * indexes -1 and NONE hints, so no placement is requested, and duplicate links collapse into
	 * one.
	 */
	public Unit(DataCollection dataCollection, Set<DataDependency> dependencies) {
		this.dataCollection = dataCollection;
		this.dependencies = new ConcurrentSkipListMap<DataDependency, DataDependencyOrder>();
		for (DataDependency dataDependency : dependencies) {
			this.dependencies.put(dataDependency, new DataDependencyOrder(-1, -1, OrderHint.NONE, OrderHint.NONE));
		}
	}
	/**
	 * Keeps the given map itself, so later changes to it show through this unit.
	 */
	public Unit(DataCollection dataCollection, Map<DataDependency, DataDependencyOrder> dependencies) {
		this.dataCollection = dataCollection;
		this.dependencies = dependencies;
	}
	public void printUnit() {
		if (dataCollection != null) {
			for (String dataKey: dataCollection.getDataKeys() ) {
				System.out.println("Unit dataKey: " + dataKey);
			}
		}
		
		if (dependencies != null) {
			for (Map.Entry<DataDependency, DataDependencyOrder> entry : dependencies.entrySet()) {
				System.out.println("Unit externalDependency child: " + entry.getKey().getChild() + " parent: " + entry.getKey().getParent());
			}
		}
	}
	
}
