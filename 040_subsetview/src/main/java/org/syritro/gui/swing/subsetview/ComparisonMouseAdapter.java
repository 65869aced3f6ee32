/*
 * Hover handler for the comparison table. Moving over a row fetches that row's ComparisonSet, asks
 * the controller for the matching ids and shows them as a temporary selection in the graph view.
 * Leaving the table clears that selection. Nothing happens until setGraphView supplies a view that
 * implements ObjectsSelectorView.
 */
package org.syritro.gui.swing.subsetview;

import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * Changes the selection according to what's under the mouse
 *
 */
public class ComparisonMouseAdapter extends MouseInputAdapter {

	ComparisonTableModel tableModel;
	ObjectsSelectorView selectorView = null;
	
	public ComparisonMouseAdapter(ComparisonTableModel tableModel){
		this.tableModel = tableModel;
	}
	
	
	
	/**
	 * Change selection
	 *
	 */
	@Override
    public void mouseMoved(MouseEvent e){
		// A NONE row yields null from getSet, so the current temporary selection is left as it is.
		if(selectorView != null){
	    	JTable aTable = (JTable) e.getSource();
	    	int itsRow= aTable.rowAtPoint(e.getPoint());
	    	ComparisonSet set = tableModel.getComparisonSet(itsRow);
	    	Collection<Long> oids = tableModel.comparisonController.getSet(set.type, set.countNodes, set.countEdges);
			if(oids!=null){
				selectorView.setTemporarySelection(oids);
			}
		}
    }
	
	
	@Override 
	public void mouseExited(MouseEvent e){
		if(selectorView != null){
			selectorView.clearTemporarySelection();
		}
	}
	
	/**
	 * Any view that is not an ObjectsSelectorView disables hover selection by leaving selectorView
	 * null.
	 */
	public void setGraphView(GraphView graphView){
		if((graphView != null) && (graphView instanceof ObjectsSelectorView)){
			this.selectorView = (ObjectsSelectorView)graphView;
		}
		else{
			this.selectorView = null;
		}
	}

	

	
}
