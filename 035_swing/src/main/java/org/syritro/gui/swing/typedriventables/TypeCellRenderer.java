package org.syritro.gui.swing.typedriventables;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableCellRenderer;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.TypeListModel;

/**
 * A CellRender for cells that contain objectType values
 * 
 * 
 * 
 */
class TypeCellRenderer extends TypeListCellRenderer implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	ObservableGraph graph;
	boolean nodes;
	boolean edges;
	boolean showGlobal;
	boolean showInvalid;

	/**
	 * creates a new TypeCellRenderer
	 * 
	 * @param g
	 *            an ObservableGraph containing the objects
	 * @param typeName
	 *            display name for invalid type in the list
	 * @param nodeTypes
	 *            if true, include node types in the list, otherwise edge types
	 * @param showGlobal
	 *            if true, add global types to the list of types
	 * @param showInvalid
	 *            if true, add an invalid entry to the list of types
	 */
	public TypeCellRenderer(ObservableGraph g, String typeName, boolean nodeTypes,
			boolean showGlobal, boolean showInvalid) {
		super(g, typeName);
		this.graph = g;
		this.showGlobal = showGlobal;
		this.showInvalid = showInvalid;
		nodes = nodeTypes;
		// edges is always the opposite of nodes, so the list holds either node types or edge
		// types, never both.
		edges = !nodeTypes;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The model and JList are rebuilt on every call, so nothing is shared between cells. Index
		// 0 is passed whatever the row.
		ListModel<Integer> listModel = new TypeListModel(graph, showGlobal, showInvalid, nodes,
				edges);
		return getListCellRendererComponent(new JList<Integer>(listModel), value, 0, isSelected,
				hasFocus);
	}
}
