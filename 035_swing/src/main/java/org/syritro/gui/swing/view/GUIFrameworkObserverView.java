package org.syritro.gui.swing.view;

import java.awt.Component;
import java.util.Observable;

import org.syritro.dex.ObjectsEvent;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.GUIFrameworkEvent;
import org.syritro.gui.swing.frame.GUIFrameworkObserver;

/**
 * Observes a SwingFrame and follows its current graph view of type J, keeping the component in
 * sync.
 */
public abstract class GUIFrameworkObserverView<J extends GraphView> implements View, GUIFrameworkObserver {

	/**
	 * Only graph views of this class or a subclass are followed in update.
	 */
	protected Class<J> graphViewClass;
	
	protected J graphView;

	protected GUIFrameworkObserverViewComponent<J> component;

	protected SwingFrame swingFrame;

	// GRAPH VIEW
	/**
	 * Gets the current graphView of where the component is shown
	 * 
	 * @return the current graphView of where the component is shown
	 */
	public J getGraphView() {
		return graphView;
	}

	// GUI FRAMEWORK OBSERVER
	/**
	 * Gets the frame of where the component is shown
	 * 
	 * @return the frame of where the component is shown
	 */
	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	/**
	 * Sets the frame where the component is shown and observes it
	 * 
	 * @param swingFrame
	 *            the frame to set where the component is shown
	 */
	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
		// Without this registration, update never receives framework events.
		swingFrame.addObserver(this);
	}
	
	// COMPONENT
	/**
	 * Builds the component of the GUIFrameworkObserverView
	 *
	 * @return the built component
	 */
	protected abstract GUIFrameworkObserverViewComponent<J> buildComponent();

	/**
	 * Gets the component of the GUIFrameworkObserverView
	 * 
	 * @return the component
	 */
	public Component getComponent() {
	
		// The component is built lazily once, and its parent is set only on this path.
		if (component == null) {
			component = buildComponent();
			component.setParent(this);
		}
		return component;
	}

	// GUI FRAMEWORK OBSERVER
	public void update(Observable observable, Object arg) {
    	
		if (arg instanceof GUIFrameworkEvent) {
			GUIFrameworkEvent event = (GUIFrameworkEvent) arg;
			if (event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED
					|| event.getType() == GUIFrameworkEvent.Type.VIEW_CHANGED
					|| event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_REMOVED) {
				// The first event object is expected to be a View. A null View means there is no
				// current view.
				View view = (View) event.getObjects()[0];
				if (view != null) {
					if (view instanceof GraphView || view.getClass().equals(GraphView.class)) {
						GraphView graphView = (GraphView) view;
						if (event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED) {
							// Switching happens only to a different view of the accepted class.
							// The same view again does nothing.
							if (this.graphView != graphView
									&& (graphViewClass.isAssignableFrom(graphView.getClass()) || graphView.getClass().equals(
											graphViewClass))) {
								// Selection observation moves from the old view to the new one, so
								// ObjectsEvents arrive only from the followed view.
								if (this.graphView != null && this.graphView instanceof ObjectsSelectorView) {
									((ObjectsSelectorView) this.graphView).getSelectedObjects().deleteObserver(this);
								}
								this.graphView = (J) graphView;
								if (this.graphView instanceof ObjectsSelectorView) {
									((ObjectsSelectorView) this.graphView).getSelectedObjects().addObserver(this);
								}
								// create the component first
								if (component == null) {
									component = buildComponent();
									component.setParent(this);
								}
								// The component must exist here because it receives the new view
								// and refreshes its selection.
								component.setCurrentGraphView(graphView);
								component.selectionChanged();
							}
						} else if (event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_REMOVED &&
									graphView == this.graphView) {
							if (this.graphView instanceof ObjectsSelectorView) {
								((ObjectsSelectorView) this.graphView).getSelectedObjects().deleteObserver(this);
							} 
							this.graphView = null;
							component.setCurrentGraphView(this.graphView);
						}
					}
				// no current view
				} else if (event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED){
					if (this.graphView instanceof ObjectsSelectorView) {
						((ObjectsSelectorView) this.graphView).getSelectedObjects().deleteObserver(this);
					}
					this.graphView = null;
					if (component != null)
						component.setCurrentGraphView(this.graphView);
				}
			}
		}
		// the objects changed
		else if (arg instanceof ObjectsEvent && ((ObjectsEvent) arg).getType() != ObjectsEvent.Type.CLOSE) {
			component.selectionChanged();
		}

    }
}
