package org.syritro.parameter;

import java.awt.Component;

import javax.swing.JTable;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Returns the rendered value of the current item in a list.
 * 
 *
 */
public interface ItemRenderer {

	/**
	 * Returns the component to render the value of the current item.
	 * 
	 * @param graph Current workspace.
	 * @param table Outline that renders the current item.
	 * @param value Value of the current item.
	 * @param isSelected <code>true</code> if the cell is to be rendered with 
	 *         selection highlighting.
	 * @param row The row of the cell being drawn.
	 * @param column The column of the cell being drawn.
	 * 
	 * @return The component.
	 */
	Component getComponent(WorkspaceGraph graph, JTable table, Object value,
							boolean isSelected, int row, int column);
}
