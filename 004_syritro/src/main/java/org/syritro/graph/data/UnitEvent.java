/*
 * Wraps a single unit for delivery to observers.
 */
package org.syritro.graph.data;

public class UnitEvent {
	public final Unit unit;
	
	public UnitEvent(Unit unit) {
		this.unit = unit;
	}
}
