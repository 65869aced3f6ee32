package org.syritro.gui.swing.defaultbundle.table;

import java.util.Observer;

import javax.swing.table.TableModel;

import org.syritro.defaultbundle.EdgeObjects;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.workspace.WorkspaceGraph;

/**
 * 
 * Specialization of MapDBTableModel for Edges which includes the head and tail of the edge in the table.
 * 
 */
public class EdgeTableModel extends MapDBTableModel implements
		TableModel, Observer {

	/** Specialized map entry for head OIDs. */
	OIDMapEntry headMapEntry = null;

	/**
	 * Returns the head map entry.
	 * 
	 * @return the head map entry
	 */
	public OIDMapEntry getHeadMapEntry() {
	
		return this.headMapEntry;
	}

	/**
	 * Sets the head map entry.
	 * 
	 * @param mapEntry the map entry
	 */
	public void setHeadMapEntry(OIDMapEntry mapEntry) {
	
		this.headMapEntry = mapEntry;
		// Data and structure events both fire. The structure event makes JTable rebuild its
		// columns and header as well.
		this.fireTableDataChanged();
		this.fireTableStructureChanged();
	}

	/** Specialized map entry for tail OIDs. */
	OIDMapEntry tailMapEntry = null;

	/**
	 * Returns the tail map entry.
	 * 
	 * @return the tail map entry
	 */
	public OIDMapEntry getTailMapEntry() {
	
		return this.tailMapEntry;
	}

	/**
	 * Sets the tail map entry.
	 * 
	 * @param mapEntry the map entry
	 */
	public void setTailMapEntry(OIDMapEntry mapEntry) {
	
		this.tailMapEntry = mapEntry;
		this.fireTableDataChanged();
		this.fireTableStructureChanged();
	}

	/**
	 * Constructor.
	 * 
	 * @param graph the graph
	 * @param oidList the object ids
	 */
	public EdgeTableModel(WorkspaceGraph graph, SortableOidList oidList) {

		super(graph, oidList);
	
		// Replace the inherited selection with an edge selection
		this.selection.close();
		// close() runs before the assignment, since the old selection is unreachable once
		// replaced.
		this.selection = new EdgeObjects(graph.getObservableGraph());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.defaultbundle.table.MapDBTableModel#getFixedColumnClass(int)
	 */
	@Override
	public Class<?> getFixedColumnClass(int column) {

		// Fixed columns 0 to 3 are oid, type name, tail and head, matching getFixedColumnCount.
		// Any other index trips the assertion, or returns null when assertions are off.
		if (column == 0) { // OID
			return Long.class;
		} else if (column == 1) { // Type of Object
			return String.class;
		} else if (column == 2) { // Tail
			return String.class;
		} else if (column == 3) { // Head
			return String.class;
		}

		assert false : column;
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.defaultbundle.table.MapDBTableModel#getFixedColumnName(int)
	 */
	@Override
	public String getFixedColumnName(int column) {

		if (column == 0) {
			return "OID";
		} else if (column == 1) {
			return "Type";
		} else if (column == 2) {
			return "Tail";
		} else if (column == 3) {
			return "Head";
		}

		assert false : column;
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.defaultbundle.table.MapDBTableModel#getFixedValueAt(int,
	 * int)
	 */
	@Override
	public Object getFixedValueAt(int row, int column) {

		if (column == 0) {
			// OID
			return this.oidList.get(row);
		} else if (column == 1) {
			// TYPE_NAME
			return this.graph.getObservableGraph()
					.getType(
							this.graph.getObservableGraph()
									.getObjectType(
											this.oidList
													.get(row))).getName();
		} else if (column == 2) {
			// Tail
			long oid = this.graph.getObservableGraph()
					.getEdgeData(this.oidList.get(row)).getTail();
			
			// With a tail map entry set, the cell shows the mapped value's text, or an empty
			// string when the tail oid has no entry. Without one, it shows the tail oid itself.
			if (this.tailMapEntry != null) {
				Object object = this.tailMapEntry.getMap().get(oid);

				if (object != null) {
					return object.toString();
				} else {
					return "";
				}
			}

			return oid;
		} else if (column == 3) {
			// Head
			long oid = this.graph.getObservableGraph()
					.getEdgeData(this.oidList.get(row)).getHead();
		
			// Same rule as the tail column, applied to the head oid and headMapEntry.
			if (this.headMapEntry != null) {
				Object object = this.headMapEntry.getMap().get(oid);

				if (object != null) {
					return object.toString();
				} else {
					return "";
				}
			}

			return oid;
		}

		assert false : (row + " " + column);
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.defaultbundle.table.MapDBTableModel#getFixedColumnCount()
	 */
	@Override
	public int getFixedColumnCount() {
	
		// Must stay equal to the number of fixed columns handled in the methods above.
		return 4;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.defaultbundle.table.MapDBTableModel#isFixedColumnEditable(int)
	 */
	@Override
	public boolean isFixedColumnEditable(int columnIndex) {
	
		// Nothing is editable
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.syritro.gui.swing.defaultbundle.table.MapDBTableModel#setFixedValueAt(java.
	 * lang.Object, int, int)
	 */
	@Override
	public void setFixedValueAt(Object value, int row,
			int column) {
	
		// FIXME Add method for setting fixed values
	}
}
