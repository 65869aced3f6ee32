package org.syritro.gui.swing.serialdataview;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.dex.GraphUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.DataCollection;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.mapdb.storedtable.StoredTable;
import org.syritro.workspace.WorkspaceGraph;

/**
 * 
 * UI for selecting the stored table to show and the graph's attribute that
 * supplies the headers.
 * 
 */
public class SerialDataViewControlPanel extends JPanel implements Observer {

	private static final long serialVersionUID = 1L;
	static final String OID = "OID";
	private ObservableGraph og;
	JComboBox<String> dataKeyCombo;
	JComboBox<Integer> headerAttributeCombo;
	JTextField excludedText;
	private SerialDataViewParameters parameters;
	private ActionListener headerAttributeListener;
	private ActionListener dataKeyListener;
	private WorkspaceGraph wg;
	private DataCollection dataCollection;

	SerialDataViewControlPanel(WorkspaceGraph wg, SerialDataViewParameters parameters) {
		this.wg = wg;
		this.og = wg.getObservableGraph();
		this.dataCollection = wg.getDataCollection();
		this.dataCollection.addObserver(this);
		this.parameters = parameters;
		this.og.addObserver(this);
		parameters.addObserver(this);

		JPanel controls = new JPanel();
		controls.setLayout(new GridLayout(1, 2));

		dataKeyCombo = new JComboBox<String>();
		dataKeyCombo.setBorder(BorderFactory.createTitledBorder("Data Key"));
		controls.add(dataKeyCombo);

		headerAttributeCombo = new JComboBox<Integer>();
		headerAttributeCombo.setBorder(BorderFactory.createTitledBorder("Header Attribute"));
		headerAttributeCombo.setRenderer(new AttributeListCellRenderer(og, OID));
		controls.add(headerAttributeCombo);

		this.add(controls);

		// the enclosing view is detached from the parameters while they are
		// changed here, so it is not notified of its own change
		headerAttributeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Observer observer = (Observer) headerAttributeCombo.getParent().getParent();
				parameters.deleteObserver(observer);
				parameters.setHeaderAttribute((Integer) headerAttributeCombo.getSelectedItem());
				parameters.addObserver(observer);
			}
		};

		dataKeyListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Observer observer = (Observer) dataKeyCombo.getParent().getParent();
				parameters.deleteObserver(observer);
				parameters.setDataKey((String) dataKeyCombo.getSelectedItem());
				parameters.addObserver(observer);
				// the header attributes offered depend on the objects of the chosen table
				updateHeaderAttributeCombo();
			}
		};
		dataKeyCombo.addActionListener(dataKeyListener);
		headerAttributeCombo.addActionListener(headerAttributeListener);

		updateDataKeyCombo();
		updateHeaderAttributeCombo();

	}

	void updateHeaderAttributeCombo() {
		headerAttributeCombo.removeActionListener(headerAttributeListener);

		AttributeComboBoxModel headerAttributeComboModel = new AttributeComboBoxModel(og, true, true);

		// use the selected stored table to determine which attributes can be
		// used as a header. If its objects are all of the same type, then
		// that type's eligible attributes should be included.

		if (parameters.dataKey != null && dataCollection.getDataKeys().contains(parameters.dataKey)) {
			StoredTable st = (StoredTable) dataCollection.getData(parameters.dataKey);
			// skip OIDs that no longer exist in the graph
			List<Long> list = new LinkedList<Long>();
			for (Long object : st.getObjects()) {
				if (og.containsObject(object)) {
					list.add(object);
				}
			}
			int type = GraphUtils.findCommonType(og, list);
			if (type != Type.InvalidType) {
				headerAttributeComboModel.addObjectType(type);
			}
		}

		headerAttributeCombo.setModel(headerAttributeComboModel);
		headerAttributeCombo.setSelectedItem(parameters.headerAttribute);
		headerAttributeCombo.addActionListener(headerAttributeListener);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg) {

		if (arg instanceof ObservableGraphEvent) {
			ObservableGraphEvent event = (ObservableGraphEvent) arg;

			// if the currently selected header component was dropped, set it to
			// OID or object id
			if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED) {
				if ((Integer) event.getObjects()[0] == parameters.headerAttribute) {
					parameters.setHeaderAttribute(Attribute.InvalidAttribute);
				}
			} else if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_ADDED) {
				// nothing to do
			} else if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_RENAMED) {
				// nothing to do
			}
		}

		if (o instanceof DataCollection) {
			updateDataKeyCombo();
		} else if (arg instanceof SerialDataViewParametersEvent) {
			SerialDataViewParametersEvent event = (SerialDataViewParametersEvent) arg;
			if (event.type == SerialDataViewParametersEvent.Type.DATA_KEY_CHANGED) {
				updateDataKeyCombo();
				updateHeaderAttributeCombo();
			}
			if (event.type == SerialDataViewParametersEvent.Type.HEADER_ATTRIBUTE_CHANGED) {
				updateHeaderAttributeCombo();
			}
		}
	}

	void updateDataKeyCombo() {
		dataKeyCombo.removeActionListener(dataKeyListener);

		Set<String> dataKeys = dataCollection.getDataKeys(StoredTable.class);
		dataKeyCombo.removeAllItems();
		for (String s : dataKeys) {
			dataKeyCombo.addItem(s);
		}
		dataKeyCombo.setSelectedItem(parameters.dataKey);

		dataKeyCombo.addActionListener(dataKeyListener);
	}
}
