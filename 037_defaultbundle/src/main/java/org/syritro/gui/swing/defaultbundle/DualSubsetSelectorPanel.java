/*
 * Shows two single-selection tables side by side under the captions a and b, each backed by an
 * ObjectsTableModel over its own AllSubsetList of the view's workspace graph. The panel listens to
 * both tables' selection models, and valueChanged forwards every selection event to fireChanged.
 * fireChanged sends one ChangeEvent to each ChangeListener in listenerList. Listeners then read
 * getASelection and getBSelection, which turn the selected row into an object id through that
 * table's model.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.EventListener;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.defaultbundle.DEXComparator;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class DualSubsetSelectorPanel extends JPanel implements ListSelectionListener {
	DEXComparator subsetComparator;
	public JTable aTable;
	public ObjectsTableModel aTableModel;
	
	public JTable bTable;
	public ObjectsTableModel bTableModel;
	
	/* 
	 *  Generic ChangeListener code. 
	 */
	protected void fireChanged() {
		// Guaranteed to return a non-null array
		ChangeEvent evt = new ChangeEvent(this);
		// EventListenerList.getListeners returns a fresh array, so a listener that removes itself
		// inside stateChanged does not disturb this loop.
		ChangeListener[] listeners = getChangeListeners();
		for(int i=0 ; i<listeners.length ; i++){
			listeners[i].stateChanged(evt);
		}
	}

	/**
	 * Listeners are stored by type; addChangeListener and removeChangeListener register under
	 * ChangeListener.class only.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
		return listenerList.getListeners(listenerType);
	}

	public ChangeListener[] getChangeListeners() {
		return getListeners(ChangeListener.class);
	}
	//end listener support

	public DualSubsetSelectorPanel(ObjectsSelectorView view, String a, String b){
		subsetComparator = new DEXComparator(view.getWorkspaceGraph().getObservableGraph(), new LinkedList<>());

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Both caption cells in row 0 have weightx 1, so the two captions share the width equally.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(new JLabel(a), c);
		c.gridx = 1;
		c.gridy = 0;
		add(new JLabel(b), c);

		// Row 1 holds the tables, and BOTH lets each scroll pane grow in both directions.
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 1;
		c.gridx = 0;
		aTable = new MapDBTable();
		AllSubsetList subsetList = new AllSubsetList(view.getWorkspaceGraph(),null);
		aTableModel = new ObjectsTableModel(view.getWorkspaceGraph(),subsetList);
		aTable.setModel(aTableModel);
		SortedObjectTableMouseListener mouseListener = new SortedObjectTableMouseListener();
		mouseListener.setTable(aTable);
		aTable.getTableHeader().addMouseListener(mouseListener);
		aTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Both tables report to this panel, so a change on either side fires the same kind of
		// event, and the event does not say which side changed.
		aTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane scrollPane = new JScrollPane(aTable);
		add(scrollPane,c);
		
		c.gridx = 1;
		c.gridy = 1;
		// weighty is set only on the second table, but GridBagLayout gives row 1 the largest
		// weight of its cells, so both tables take the extra height.
		c.weighty = 1;
		bTable = new MapDBTable();
		AllSubsetList subsetList1 = new AllSubsetList(view.getWorkspaceGraph(),null);
		bTableModel = new ObjectsTableModel(view.getWorkspaceGraph(),subsetList1);
		bTable.setModel(bTableModel);
		SortedObjectTableMouseListener mouseListener1 = new SortedObjectTableMouseListener();
		mouseListener1.setTable(bTable);
		bTable.getTableHeader().addMouseListener(mouseListener1);
		bTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane scrollPane1 = new JScrollPane(bTable);
		add(scrollPane1,c);
	}

	public void valueChanged(ListSelectionEvent e) {
		fireChanged();
	}
	
	public long getASelection() {
		int index = aTable.getSelectedRow();
		// -1 means no row is selected, and the caller gets Objects.InvalidOID instead of an id.
		if (index == -1)
			return Objects.InvalidOID;
		
		return aTableModel.getOid(index);
	}
	
	public long getBSelection() {
		int index = bTable.getSelectedRow();
		if (index == -1)
			return Objects.InvalidOID;
		return bTableModel.getOid(index);
	}
}
