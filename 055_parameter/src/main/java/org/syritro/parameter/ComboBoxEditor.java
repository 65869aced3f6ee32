package org.syritro.parameter;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Editor component for a list of items rendered by a combo box.
 * 
 *
 */
public class ComboBoxEditor extends JComboBox<Object>
	implements ItemEditor {

	private static final long serialVersionUID = -1664221489404202193L;

	/**
	 * Construct combo box editor.
	 * 
	 * @param items Items to be contained by the combo box.
	 */
	public ComboBoxEditor(Object[] items) {
		 // Holds a fixed item list. A non-editable JComboBox ignores setSelectedItem for an object
		 // that is not in the list.
		 super(items);
	}

	@Override
	public Object getValue() {
		return getSelectedItem();
	}

	@Override
	public Component getComponent(WorkspaceGraph graph, JTable table,
			Object value, boolean isSelected, int row, int column) {
		// value must be an Item. The combo box itself is returned, so each editor instance backs
		// one cell at a time.
		setSelectedItem(((Item) value).getValue());
		return this;
	}
}
