package org.syritro.gui.swing.view;

/**
 * Components told the current graph view. Null means there is none.
 */
public interface GraphViewAwareComponent {

	/**
	 * Sets the current graphView (frame) of where the component is shown
	 * 
	 * @param currentGraphView
	 *            the current graphView (frame) to set of where the component is shown
	 */
	public void setCurrentGraphView(GraphView currentGraphView);

}
