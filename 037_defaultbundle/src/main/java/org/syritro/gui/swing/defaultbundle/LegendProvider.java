package org.syritro.gui.swing.defaultbundle;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * This interface is used to add a Legend to a JPanel.
 */
public interface LegendProvider {
	/**
	 * Paints the legend onto the given graphics context.
	 */
	public void paintLegend(Graphics2D g);
	public Dimension getLegendSize();
}
