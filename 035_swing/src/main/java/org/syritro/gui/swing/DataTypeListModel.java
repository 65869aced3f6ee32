/*
 * Lists every DataType value except those in an ignore set, in the order of DataType.values().
 * Each change to that set rebuilds the list and notifies listeners.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.DataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;

public class DataTypeListModel extends DefaultListModel<DataType> {

	/**
	 * Protected so the combo box subclass can index it directly; it is cleared and refilled in
	 * place.
	 */
	protected List<DataType> dataTypes;

	private Set<DataType> ignoredDataTypes;

	public DataTypeListModel() {
		dataTypes = new ArrayList<DataType>();
		ignoredDataTypes = new HashSet<DataType>();
		

		updateDataTypes();
	}

	public void addIgnoreDataType(DataType dataType) {
		ignoredDataTypes.add(dataType);
		updateDataTypes();
	}

	public void removeAllIgnoreDataTypes() {
		ignoredDataTypes.clear();
		updateDataTypes();
	}

	public void removeIgnoreDataType(DataType dataType) {
		ignoredDataTypes.remove(dataType);
		updateDataTypes();
	}

	

	private void updateDataTypes() {
		dataTypes.clear();

		for (DataType type : DataType.values()) {
			if (!ignoredDataTypes.contains(type))
				dataTypes.add(type);
		}
		// When every type is ignored the reported range runs from 0 to -1.
		fireContentsChanged(this, 0, dataTypes.size() - 1);
	}

	@Override
	public DataType getElementAt(int index) {
		return dataTypes.get(index);
	}

	@Override
	public int getSize() {
		return dataTypes.size();
	}

}
