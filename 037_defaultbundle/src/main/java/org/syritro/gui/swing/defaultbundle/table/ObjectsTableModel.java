/*
 * A concrete table model with two fixed columns, the object's oid and its type name, placed ahead
 * of the attribute columns from MapDBTableModel. Both fixed columns are read-only, and
 * setFixedValueAt ignores any write.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.util.Observer;

import javax.swing.table.TableModel;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.workspace.WorkspaceGraph;

/**
 * This table shows attributes of a set of graph objects.
 */
public class ObjectsTableModel extends MapDBTableModel implements TableModel, Observer {
	
	public ObjectsTableModel(WorkspaceGraph graph, SortableOidList oidList) {
		super(graph, oidList);		
	}

	
	@Override
	public Class<?> getFixedColumnClass(int column) {
		if (column == 0)
			return Long.class;
		else if (column == 1)
			return String.class;
		// Only indexes 0 and 1 are valid; any other index fails the assertion when assertions are
		// enabled and returns null otherwise.
		assert(false) : column;
		return null;
	}

	@Override
	public String getFixedColumnName(int column) {
		if (column == 0)
			return "OID";
		else if (column == 1)
			return "Type";
		
		assert(false) : column;
		return null;
	}

	@Override
	public Object getFixedValueAt(int row, int column) {
		// row indexes the oid list directly; column 1 resolves the oid to its type id and then to
		// that type's name.
		if (column == 0)
			return oidList.get(row);
		else if (column == 1) {
			// Returns null while the graph is saving, matching what getValueAt does for every
			// cell.
			if (!graph.getObservableGraph().isSaving()) {
				return graph.getObservableGraph().getType(graph.getObservableGraph().getObjectType(oidList.get(row))).getName();
			} else {
				return null;
			}
		}
			
		assert(false): row + " " + column;
		return null;
	}

	@Override
	public int getFixedColumnCount() {
		return 2;
	}

	@Override
	public boolean isFixedColumnEditable(int column) {		
		return false;
	}

	@Override
	public void setFixedValueAt(Object value, int row, int column) {
	}
	
	
}
