package org.syritro.gui.swing.view;

/**
 * The counterpart of GraphViewAwareComponent for any View.
 */
public interface ViewAwareComponent {

	/**
	 * Sets the current view of where the component is shown
	 * 
	 * @param currentView
	 *            the current view to set for where the component is shown
	 */
	public void setCurrentView(View currentView);

}
