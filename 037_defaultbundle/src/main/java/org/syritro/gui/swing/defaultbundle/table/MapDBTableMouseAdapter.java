/*
 * Mirrors the row under the mouse into a graph view as a temporary selection. mouseMoved maps the
 * pointer to a row and the row to an oid through the table model, then passes that single oid to
 * the selector view; leaving the table clears it. Nothing happens until setGraphView supplies a
 * view that is an ObjectsSelectorView.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * This mouse adapter performs a temporary selection of the mouse is over a 
 * row in the table.
 */
public class MapDBTableMouseAdapter extends MouseInputAdapter {
	
	MapDBTableModel tableModel;
	
	public MapDBTableMouseAdapter(MapDBTableModel tableModel) {		
		this.tableModel = tableModel;
	}
		
	@Override
	public void mouseMoved(MouseEvent e) {
		if (selectorView != null) {
			JTable aTable = (JTable) (e.getSource());
			// The view row from rowAtPoint is used directly as a model index; outside any row it
			// is -1, which getOid turns into Objects.InvalidOID.
			int itsRow = aTable.rowAtPoint(e.getPoint());
						
			long oid = tableModel.getOid(itsRow);
			
			ArrayList <Long> oids = new ArrayList<Long>();
			oids.add(oid);
			selectorView.setTemporarySelection(oids);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (selectorView != null)
			selectorView.clearTemporarySelection();
		
	}
	
	ObjectsSelectorView selectorView = null;
	public void setGraphView(GraphView graphView) {
		// Any other view, or null, turns hovering off.
		if (graphView != null && graphView instanceof ObjectsSelectorView)
			selectorView = (ObjectsSelectorView) graphView;
		else 
			selectorView = null;
	}
}
