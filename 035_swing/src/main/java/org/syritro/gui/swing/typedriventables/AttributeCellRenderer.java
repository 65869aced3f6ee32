package org.syritro.gui.swing.typedriventables;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableCellRenderer;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.AttributeListModel;

/**
 * renders cells that contain attribute names
 * 
 * 
 */
class AttributeCellRenderer extends AttributeListCellRenderer implements
		TableCellRenderer {
	private static final long serialVersionUID = 1L;
	ObservableGraph graph;

	/**
	 * creates a new AttributeCellRenderer instance
	 * 
	 * @param g
	 *            a ObservableGraphinstance containing the attributes
	 * @param typeName
	 *            if the attribute is invalid, the string to display in the list
	 */
	public AttributeCellRenderer(ObservableGraph g, String typeName) {
		super(g, typeName);
		graph = g;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A fresh list model and JList are built for every cell so the list renderer can be reused
		// as a table renderer. Index 0 is passed whatever the row.
		ListModel<Integer> listModel = new AttributeListModel(graph, true, true);
		return getListCellRendererComponent(new JList<Integer>(listModel),
				value, 0, isSelected, hasFocus);
	}
}
