package org.syritro.parameter;

import java.awt.Component;

import javax.swing.JTable;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Returns the value of the current item in a list.
 * 
 *
 */
public interface ItemEditor {
	/**
	 * Returns the value of the current item.
	 * 
	 * @return The value.
	 */
	Object getValue();
	
	/**
	 * Returns the component specific to the current item.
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
	Component getComponent(WorkspaceGraph graph, JTable table,
							Object value, boolean isSelected, int row, int column);
}
