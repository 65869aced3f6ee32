package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;

import org.syritro.gui.swing.controllable.ViewableGraphData;

/**
 * Supplies the display color for each object, looked up by oid.
 */
public interface ColorScheme extends ViewableGraphData, LegendProvider {
	
	/**
	 * 
	 * finds the color of an object
	 * 
	 * @param oid
	 * 
	 * @return Color
	 * 
	 */
	public Color getColor(Long oid);

}
