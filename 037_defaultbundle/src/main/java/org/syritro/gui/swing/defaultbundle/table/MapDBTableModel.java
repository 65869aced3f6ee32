/*
 * Backs a Swing table whose rows are the object ids in a SortableOidList. The fixed columns
 * supplied by subclasses come first, followed by one column for each visible OIDMapEntry attribute
 * found for the types in that list. Column indexes below getFixedColumnCount go to the abstract
 * getFixed methods, and higher indexes index into getVisibleMapEntries. The model observes the
 * graph, its data collection and, when it is observable, the oid list. update moves onto the Swing
 * event thread, then either refreshes data or rebuilds columns with updateColumns and fires a
 * structure change when they differ. Hidden flags in mapEntries survive each rebuild.
 */
package org.syritro.gui.swing.defaultbundle.table;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.syritro.defaultbundle.OIDList;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.DataEvent;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.mapdb.OIDMap;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.workspace.WorkspaceGraph;

/**
 * This table model implements a table that shows the values of a number of
 * objects in an Graph. The set of attributes displayed may be extended by
 * the user at run-time.
 * 
 * Fixed attributes can be any fields and methods defined by this TabelModel.
 * They are decribed by the respective abstract methods.
 */
public abstract class MapDBTableModel extends AbstractTableModel implements TableModel, Observer  {
	
	/**
	 * Boolean property for mapEntries used in the map entries LinkedHashMap. 
	 * Visible means that the MapEntry appears as a column in the table.
	 */
	LinkedHashMap <OIDMapEntry, Boolean> mapEntries = new LinkedHashMap<OIDMapEntry, Boolean>();
	/**
	 * When false, isCellEditable refuses every cell, both fixed and attribute.
	 */
	private boolean isEditable = true;
		
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
	
	public boolean getEditable() {
		return this.isEditable;
	}
	
	/**
	 * Returns a copy of the keys in insertion order, including hidden entries.
	 */
	public List<OIDMapEntry> getAllMapEntries() {
		return new ArrayList<OIDMapEntry>(this.mapEntries.keySet());
	}
	
	/**
	 * @return true if the attribute is visible
	 */
	public boolean isVisible(OIDMapEntry entry) {
		// Unboxes the stored flag, so the entry must be one of getAllMapEntries; an unknown entry
		// gives null and throws NullPointerException instead of returning false.
		return this.mapEntries.get(entry);
	}
	
	/**
	 * The put happens before updateColumns so the new flag carries over, because the rebuild keeps
	 * false only for entries that were already false. The structure change is fired
	 * unconditionally, since updateColumns usually sees an equal map here and returns false.
	 */
	public void setVisible(OIDMapEntry entry, boolean visible) {
		this.mapEntries.put(entry, visible);
		updateColumns();
		this.fireTableStructureChanged();
	}
	
	/** 
	 * @return the list of all visible map entries. 
	 */
	public List<OIDMapEntry> getVisibleMapEntries() {
		// Keeps mapEntries insertion order, which is also the order of the attribute columns after
		// the fixed ones.
		List<OIDMapEntry> output = new ArrayList<OIDMapEntry>();
		
		for (Map.Entry<OIDMapEntry, Boolean> entry : this.mapEntries.entrySet()) 
			if (entry.getValue())
				output.add(entry.getKey());
		
		return output;
	}
	
	protected WorkspaceGraph graph;
	
	protected ObservableObjects selection = null;
	
	public WorkspaceGraph getGraph() {
		return graph;
	}
	
	public String getTypeCounts() {
		// Builds a string such as " A: 3 B: 5" from per-type counts of the listed oids, with each
		// type name preceded by a space.
		Map <Integer, Long> counts = graph.getObservableGraph().getTypeCounts(oidList);
		String text = "";
		for (Map.Entry <Integer, Long> entry : counts.entrySet()) {
			Type type = graph.getObservableGraph().getType(entry.getKey());
			text += " " + type.getName() + ": " + entry.getValue();
		}
		return text;
	}
		
	public OIDMapEntry getOIDMapEntry(int col) {
		// Subtracts the fixed column count to find the visible entry; for example, with 2 fixed
		// columns, column 3 is visible entry 1. Fixed columns return null.
		if (col >= this.getFixedColumnCount()) {			
			return this.getVisibleMapEntries().get(col-this.getFixedColumnCount());
		} else
			return null;
	}
	
	public ObservableObjects getSelection() {
		return this.selection;
	}
	
	/**
	 * Column names joined by the delimiter and ending with a newline.
	 */
	public String headerToString(String delimiter, int columnCount) {
		String output = "";
		for (int i = 0; i < columnCount; ++i) {
			if (i != 0)
				output += delimiter;
			output += getColumnName(i);
		}
		output += "\n";
		return output;	
	}
	
	/**
	 * Null cells become empty fields and other values use toString. Because cells are read through
	 * getValueAt, a closed or saving graph produces empty cells throughout.
	 */
	public String tableToString(String delimiter) {
		int columnCount = this.getColumnCount();
		String output = headerToString(delimiter, columnCount);
				
		for (int i = 0; i < getRowCount(); ++i) {
			for (int j = 0; j < columnCount; ++j) {
				if (j != 0)
					output += delimiter;
				Object object = getValueAt(i, j);
				if (object == null)
					output += "";
				else
					output += object;
			}
			output += "\n";
		}
		
		return output;	
	}
	
	/**
	 * selection holds row indexes of this model, written in the given order; a duplicate index
	 * prints its row twice.
	 */
	public String selectionToString(String delimiter, int[] selection) {
		int columnCount = this.getColumnCount();
		String output = headerToString(delimiter, columnCount);
		for (int row : selection) {			
			for (int j = 0; j < columnCount; ++j) {
				if (j != 0)
					output += delimiter;
				Object object = getValueAt(row, j);
				if (object == null)
					output += "";
				else
					output += object;
			}
			output += "\n";
		}
		
		return output;	
	}

	
	/**
	 * Exports the contents of the table to a delimiter separated file.
	 * @param delimiter the delimiter to be used
	 */
	public void export(String delimiter) {
		// The save dialog has no parent window, and cancelling writes nothing. The file gets the
		// same layout as tableToString.
		JFileChooser chooser = new JFileChooser();
		int returnVal = chooser.showSaveDialog(null);

		if(returnVal == JFileChooser.APPROVE_OPTION) {

			File file = chooser.getSelectedFile();
			try {
				PrintWriter out = new PrintWriter(new FileWriter(file));

				int columnCount = this.getColumnCount();				
				for (int i = 0; i < columnCount; ++i) {
					if (i != 0)
						out.print(delimiter);
					out.print(getColumnName(i));
				}
				out.println();


				for (int i = 0; i < getRowCount(); ++i) {
					for (int j = 0; j < columnCount; ++j) {
						if (j != 0)
							out.print(delimiter);
						Object object = getValueAt(i, j);
						if (object == null)
							out.print("");
						else
							out.print(object);
					}
					out.println();
				}
				out.close();
			} catch (IOException e) {
				// Only opening the file can throw here, because PrintWriter records later write
				// errors instead of throwing; the exception is shown in the shared dialog.
				SwingExceptionDialog.getInstance().setText(e);
			}
		}
	}
							
	/**
	 * Columns are computed at once so attribute columns exist before any table asks for them. No
	 * listeners are attached yet, so the structure event reaches nobody.
	 */
	public MapDBTableModel(WorkspaceGraph graph, SortableOidList oidList) {
		this.graph = graph;
		this.selection = graph.getObservableGraph().getObservableObjects();
		
		graph.getObservableGraph().addObserver(this);
		graph.getDataCollection().addObserver(this);
		this.oidList = oidList;
		
		// Only an observable list can notify this model; changes to any other list appear only
		// when another event triggers a refresh.
		if (this.oidList instanceof Observable) {
			((Observable)this.oidList).addObserver(this);
		}
		
		if (updateColumns()) 
			this.fireTableStructureChanged();
	}
	
	public SortableOidList getSortableOidList() {
		return oidList;
	}
		
	/**
	 * Out-of-range indexes, including -1 from rowAtPoint outside any row, return
	 * Objects.InvalidOID instead of throwing.
	 */
	public Long getOid(int index) {
		if (index >= 0 && index < oidList.size()) {
			return oidList.get(index);
		}
		
		return Objects.InvalidOID;
	}
	
	public OIDList getOidList() {
		return oidList;
	}
	
	/**
	 * Assignment of objects to the table
	 */
	protected SortableOidList oidList;
	
	/**
	 * @return true if columns have changed
	 */
	public boolean updateColumns() {		
		// Snapshots the old map for comparison and collects the entries hidden before. Only those
		// keep a false flag after rebuilding, so newly found entries start visible.
		LinkedHashMap <OIDMapEntry, Boolean> oldMapEntries = new LinkedHashMap<OIDMapEntry, Boolean>();
		oldMapEntries.putAll(mapEntries);
		ArrayList <OIDMapEntry> negativeAttributes = new ArrayList<OIDMapEntry>();
		for (Map.Entry<OIDMapEntry, Boolean> entry : mapEntries.entrySet()) {
			if (!entry.getValue())
				negativeAttributes.add(entry.getKey());
		}

		// Rebuilt from scratch: with no graph, a closed graph or an empty oid list, the map stays
		// empty and only the fixed columns remain.
		mapEntries.clear();
				
		if (graph != null && !graph.getObservableGraph().isClosed() && oidList.size() > 0) {
			Set <Integer> foundTypes = graph.getObservableGraph().getObjectTypes(oidList);
			// Adds Type.GlobalType so that entries for the global type are listed alongside those
			// of the types found in the list.
			foundTypes.add(Type.GlobalType);			
			List <OIDMapEntry> entryList = OIDMapEntry.getAllEntries(graph, foundTypes, oidList.containsNodes(), oidList.containsEdges());
					
			for (OIDMapEntry entry : entryList)
				mapEntries.put(entry, !negativeAttributes.contains(entry));
		}
		
		// Different sizes always count as changed. With equal sizes, each old key must still be
		// present with the same flag; order is not compared. For example, old {a=true, b=false}
		// and new {a=true, c=true} have equal size, but b is missing, so the result is true.
		if (oldMapEntries.size() == mapEntries.size()) {
			boolean changed = false;
			for (Map.Entry<OIDMapEntry, Boolean> entry : oldMapEntries.entrySet()) {				
				if (!mapEntries.containsKey(entry.getKey())) {
					changed = true;
					break;
				} else {
					if (!mapEntries.get(entry.getKey()).equals(entry.getValue())) {
						changed = true;
						break;
					}
				}
			}
			
			if (changed)
				return true;
			else
				return false;
		}

		return true;
	}
		
	/*
	 * Deduced methods 
	 */
	
	// Here are the methods that must be implemented...
		
	public abstract Class<?> getFixedColumnClass(int column);
	public abstract String getFixedColumnName(int column);
	public abstract Object getFixedValueAt(int row, int column);
	public abstract int getFixedColumnCount();
	public abstract boolean isFixedColumnEditable(int column);
	public abstract void setFixedValueAt(Object value, int row, int column);
	
	// And here are the methods that may be overwritten.
	
	@Override
	public Class<?> getColumnClass(int column) {
		
		// Attribute columns report their map's value class, which lets JTable pick the default
		// renderer or editor registered for that class.
		if (column < getFixedColumnCount()) {
			return this.getFixedColumnClass(column);
		} else if (column >= getFixedColumnCount()) {
			List<OIDMapEntry> list = this.getVisibleMapEntries();
			assert column-getFixedColumnCount() < list.size() : "arg0=" + column  + " fixedColumnCount=" + getFixedColumnCount()+" visibleMapEntries="+list.size()+" index="+(column-getFixedColumnCount()); 
			return list.get(column-getFixedColumnCount()).getMap().valueClass();
		}
		assert(false);
		return null;
	}
	
	@Override
	public int getColumnCount() {
		// Without a graph the table is empty, with zero columns and, in getRowCount, zero rows.
		if (graph == null)
			return 0;
		
		return this.getFixedColumnCount()+this.getVisibleMapEntries().size();
	}
	
	@Override
	public String getColumnName(int column) {
		if (column < getFixedColumnCount()) {
			return this.getFixedColumnName(column);
		} else if (column >= getFixedColumnCount()) {
			return this.getVisibleMapEntries().get(column-getFixedColumnCount()).getName();
		}
		assert(false);
		return null;
	}
		
	@Override
	public int getRowCount() {
		if (graph == null)
			return 0;
		
		return oidList.size();
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// While the graph behind the oid list is closed or saving, every cell reads as null.
		if (oidList.getGraph().getObservableGraph().isClosed() || oidList.getGraph().getObservableGraph().isSaving())
			return null;
		else if (column < getFixedColumnCount()) {
			return getFixedValueAt(row, column);
		} else if (column >= getFixedColumnCount()) {
			// Looks up the row's oid in the OIDMap of that column.
			return this.getVisibleMapEntries().get(column-getFixedColumnCount()).getMap().get(oidList.get(row));			
		}
		
		return null;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		// This switch overrides the per-column rules; otherwise attribute columns are always
		// editable.
		if (!isEditable)
			return false;
		
		if (column >= getFixedColumnCount()) {
			return true;
		} else {
			// default value
			return isFixedColumnEditable(column);
		}
	}
	
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column >= getFixedColumnCount()) {

			// Writes straight into the attribute map for the row's oid and fires no table event
			// itself.
			OIDMap map = this.getVisibleMapEntries().get(column-getFixedColumnCount()).getMap();
			map.put(oidList.get(row), value);
		} else {
			setFixedValueAt(value, row, column);
		}
	}
	
	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
	}
	
	@Override
	public void fireTableStructureChanged() {
		super.fireTableStructureChanged();
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// Jobs change the graph on their own threads; the table reads this model on the Swing thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			// Queues the same call on the event thread and returns without waiting, so all column
			// rebuilding and event firing happen there.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					update(o, arg);
				}
			});
			return;
		}
		// Value changes only refresh data. Attribute additions or drops rebuild columns and fire a
		// structure change only when the columns differ. Save start, oid add or drop, and close
		// events are ignored.
		if (arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;
			
			if (event.getType() == ObservableGraphEvent.Type.START_SAVE) {

			} else if (event.getType() == ObservableGraphEvent.Type.VALUE_CHANGED) {
				this.fireTableDataChanged();
			} else if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_ADDED ||
					event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED) {
				if (updateColumns()) 
					this.fireTableStructureChanged();
			} else if (event.getType() == ObservableGraphEvent.Type.OID_ADDED ||
					event.getType() == ObservableGraphEvent.Type.OID_DROPPED) {
			} else if (event.getType() == ObservableGraphEvent.Type.CLOSE) {
			}
		} else if (arg instanceof DataEvent) {
			// Data-collection events and oid-list notifications rebuild columns if needed and then
			// always refresh data, since row contents can change while the column set stays the
			// same.
			if (updateColumns()) {
				fireTableStructureChanged();
			}
			fireTableDataChanged();
		} else if (o instanceof OIDList) {
			if (updateColumns()) 
				this.fireTableStructureChanged();
			fireTableDataChanged();
		}
	}
	
	@Override
	public void finalize() {
		// When the model is garbage-collected, unregisters it from the data collection, the
		// observable graph and the graph.
		graph.getDataCollection().deleteObserver(this);
		graph.getObservableGraph().deleteObserver(this);
		graph.deleteObserver(this);
	}
	
}
