package org.syritro.gui.swing.view;

import java.util.Collection;

import org.syritro.dex.ObservableObjects;

/**
 * Holds two selections: the persistent, observable selected objects, and a temporary set of ids
 * for the brush operation in progress.
 */
public interface ObjectsSelectorView extends GraphView {


    /**
     * Provides an interface to the reference set of selected objects.
     *
     * @return The ObservableObjects object that handles the current selected objects in the view.
     */
	public ObservableObjects getSelectedObjects(); 
	

    /**
     * Provides the reference set of selected objects in the current brush operation.
     *
     * @return The ids of the objects selected by the current brush operation.
     */
	public Collection<Long> getTemporarySelection(); 

    /**
     * Clear the reference set of selected objects in the current brush operation.
     */
	public void clearTemporarySelection(); 

    /**
     * Set the reference set of selected objects in the current brush operation.
     *
     * @param selection
     *          A collection of ids indicating the objects involved in the current brush operation.
     */
	public void setTemporarySelection(Collection<Long> selection);
    

}
