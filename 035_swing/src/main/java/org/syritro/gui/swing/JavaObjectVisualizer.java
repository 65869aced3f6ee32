package org.syritro.gui.swing;

import javax.swing.JPanel;

/**
 * Pluggable view that reports which objects it handles and builds a panel for them.
 */
public interface JavaObjectVisualizer {

	/**
	 * Establishes whether this visualizer supports the specified object.
	 * 
	 * @return true - this visualizer supports the specified object.
	 */
	public abstract boolean supportsObject(Object object);

	/**
	 * Gets a panel for the java object.
	 * 
	 * @return the visualization formatted into a JPanel for placement into the navigator environment
	 */
	public abstract JPanel getPanel(Object object);

}
