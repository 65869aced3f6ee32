/*
 * Renders an Item by setting this single, reused label's text to its value's toString. Each call
 * overwrites the text from the previous call.
 */
package org.syritro.parameter;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.syritro.workspace.WorkspaceGraph;

public class LabelRenderer extends JLabel implements ItemRenderer {

	private static final long serialVersionUID = 3728162874962006318L;

	@Override
	public Component getComponent(WorkspaceGraph graph, JTable table, Object value,
			boolean isSelected, int row, int column) {
		setText(((Item) value).getValue().toString());
		return this;
	}
}
