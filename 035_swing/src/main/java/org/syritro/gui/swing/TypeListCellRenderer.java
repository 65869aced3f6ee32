/*
 * Renders integer type ids in a list as readable names. The global type gets a fixed label, the
 * invalid type the label chosen by the caller, and any other id the name the graph reports at
 * render time.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.syritro.dex.ObservableGraph;

/**
 * A cell renderer that shows the current name of each type id.
 * 
 */
public class TypeListCellRenderer extends DefaultListCellRenderer {

	ObservableGraph graph;
	String invalidTypeName;
	
	
	public TypeListCellRenderer(ObservableGraph graph, String invalidTypeName) {
		this.graph = graph;
		this.invalidTypeName = invalidTypeName;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Values that are not Integers keep the superclass's default rendering.
		if (value instanceof Integer) {
			int type = (int) value;
			if (type==Type.GlobalType) {
				output.setText("Global Type");
			} else if (type==Type.InvalidType) {
				output.setText(invalidTypeName);
			} else {
				output.setText(graph.getType(type).getName());
			}			
		}
		return output;

	}
}
