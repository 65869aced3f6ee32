package org.syritro.gui.swing.defaultbundle;

import java.util.ArrayList;
import java.util.Collection;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * selection is volatile so a value set on one thread is seen by others.
 */
public abstract class DefaultSelectionGraphView extends DefaultGraphView implements ObjectsSelectorView {

	/**
	 * Objects selected by the user in the graph view;
	 */
	protected volatile ObservableObjects selection = null;
		
	/**
	 * Objects selected by the user in the graph view in a temporary selection.
	 */
	protected ArrayList<Long> temporarySelection = null;

	public DefaultSelectionGraphView() {
		
	}
		
	@Override
	public void setObservableGraph(ObservableGraph observableGraph) {
		super.setObservableGraph(observableGraph);
		
		// the selection is taken from the graph only the first time
		if (selection == null)
			selection = observableGraph.getObservableObjects();
	}
	
	@Override
	public ObservableObjects getSelectedObjects() {
		return selection;
	}

	public Collection<Long> getTemporarySelection() {
		return temporarySelection;
	}

	@Override
	public void clearTemporarySelection() {
		// null, not an empty list, marks no temporary selection, so getTemporarySelection can
		// return null.
		temporarySelection = null;
	}

	@Override
	public void setTemporarySelection(Collection<Long> temporarySelection) {
		// Copies the given oids, so later changes to the caller's collection leave this selection
		// unchanged. Passing null throws.
		this.temporarySelection = new ArrayList<Long>();
		this.temporarySelection.addAll(temporarySelection);
	}
}
