package org.syritro.gui.swing.view;

import org.syritro.gui.swing.panel.HeaderFooterPanel;

/**
 * Panel owned by a GUIFrameworkObserverView. The view sets the parent and calls selectionChanged
 * when the followed selection changes.
 */
public abstract class GUIFrameworkObserverViewComponent<J extends GraphView> extends HeaderFooterPanel implements
		GraphViewAwareComponent {
	protected GUIFrameworkObserverView<J> parent;

	// PARENT
	/**
	 * Sets the parent view of the component
	 * 
	 * @param parent
	 *            parent of the component
	 */
	protected void setParent(GUIFrameworkObserverView<J> parent) {
		this.parent = parent;
	}

	// SELECTION
	/**
	 * Reacts to a selection change in the parent
	 */
	public abstract void selectionChanged();

}
