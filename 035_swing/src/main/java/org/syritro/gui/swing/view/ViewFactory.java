/*
 * Supplies a View to callers through a single getView method.
 */
package org.syritro.gui.swing.view;

public interface ViewFactory {

	public View getView();
	
}
