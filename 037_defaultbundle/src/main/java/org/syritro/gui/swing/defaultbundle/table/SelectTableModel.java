/*
 * A table model that adds an editable check-box column before the oid and type columns so the user
 * can pick objects. Checked oids are kept in a set, and setFixedValueAt updates it and refreshes
 * the table. In single-selection mode the set is cleared before an oid is added. After each
 * notification the base class handles, update also drops oids the graph no longer contains.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.table.TableModel;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.workspace.WorkspaceGraph;

/**
 * This table shows Nodes and Edges from a database with attributes.
 * 
 * This Model is related to ObjectsTableModel and adds a column for
 * selecting objects.
 */
public class SelectTableModel extends MapDBTableModel implements TableModel, Observer {
	
	/**
	 * Keyed by oid rather than by row, so changes to the row order do not affect which objects are
	 * checked.
	 */
	private Set <Long> selected;
	private boolean singleSelectionOnly = false;

	public boolean isSingleSelectionOnly() {
		return singleSelectionOnly;
	}

	/**
	 * If this option is set, selecting an object clears all previously
	 * selected objects.
	 */
	public void setSingleSelectionOnly(boolean singleSelectionOnly) {
		this.singleSelectionOnly = singleSelectionOnly;
	}
	
	public SelectTableModel(WorkspaceGraph graph, SortableOidList oids) {		
		super(graph, oids);
		// Created after super returns; the base constructor only computes columns and does not
		// read this set.
		selected = new HashSet<Long>();
	}
	
	@Override
	public Class<?> getFixedColumnClass(int column) {
		if (column == 0)
			return Boolean.class;
		else if (column == 1)
			return Long.class;
		else if (column == 2)
			return String.class;
		assert(false) : column;
		return null;
	}

	@Override
	public String getFixedColumnName(int column) {
		if (column == 0)
			return "Select";
		else if (column == 1)
			return "OID";
		else if (column == 2)
			return "Type";
		
		assert(false) : column;
		return null;
	}

	@Override
	public Object getFixedValueAt(int row, int column) {
		if (column == 0) {
			long oid = oidList.get(row);
			// The check box shows true exactly when the row's oid is in the set.
			return selected.contains(oid);
		}
		else if (column == 1)
			return oidList.get(row);
		else if (column == 2)
			return graph.getObservableGraph().getType(graph.getObservableGraph().getObjectType(oidList.get(row))).getName(); 
			
		assert(false): row + " " + column;
		return null;
	}

	@Override
	public int getFixedColumnCount() {
		return 3;
	}

	/**
	 * Returns the live set rather than a copy, so a caller's changes alter what the check boxes
	 * show.
	 */
	public Set <Long> getSelectedObjects() {
		return selected;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Called off the event thread, the base update only queues a repeat of this whole method,
		// so pruning runs once now and again on the event thread.
		super.update(o, arg);

		List <Long> toDelete = new ArrayList<Long>();
		// Collects first and removes afterwards, because removing from a HashSet during a for-each
		// over it throws ConcurrentModificationException.
		for (Long l : selected) {
			long oid = l;
			if (!this.graph.getObservableGraph().containsObject(oid))
				toDelete.add(oid);
		}
		this.selected.removeAll(toDelete);
	}
	
	@Override
	public boolean isFixedColumnEditable(int column) {		
		if (column == 0)
			return true;
		return false;
	}

	@Override
	public void setFixedValueAt(Object value, int row, int column) {
		if (column == 0) {
			long oid = oidList.get(row);
			// The check-box editor supplies a Boolean; a null here would fail when unboxed.
			Boolean selectedValue = (Boolean) value;
				
			if (selectedValue) {
				// In single-selection mode, checking clears every other selection first;
				// unchecking never touches other rows.
				if (singleSelectionOnly)
					selected.clear();
				
				selected.add(oid);
			}
			else
				selected.remove(oid);
			
			// Fires a full data refresh rather than a single-row one, since clearing the set can
			// change check boxes in other rows.
			fireTableDataChanged();
		}
	}
	
	
}
