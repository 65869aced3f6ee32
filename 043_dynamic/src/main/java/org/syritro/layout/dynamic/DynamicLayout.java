package org.syritro.layout.dynamic;

import org.syritro.gui.swing.controllable.ViewableGraphData;

/**
 * A layout algorithm stepped repeatedly by DynamicLayoutController's thread.
 */
public interface DynamicLayout extends ViewableGraphData{
	
	/**
	 * Prepares a DynamicLayout for starting up. Involves resetting any temp arrays or setting arrays to become temp arrays.
	 */
	public void prepareForStart();
	
	/**
	 * Performs one single update step of the dynamic layout algorithm.
	 */
	public void performLayout();
	
}
