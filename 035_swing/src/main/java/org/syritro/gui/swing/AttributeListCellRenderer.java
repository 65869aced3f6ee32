/*
 * Renders attribute identifiers as the attribute names looked up in the graph, and shows the
 * invalid attribute under a label the caller supplies.
 */
package org.syritro.gui.swing;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.syritro.dex.ObservableGraph;

public class AttributeListCellRenderer extends DefaultListCellRenderer {

	ObservableGraph observableGraph;
	String invalidAttributeName;

	public AttributeListCellRenderer(ObservableGraph graph,
			String invalidAttributeName) {
		this.observableGraph = graph;
		this.invalidAttributeName = invalidAttributeName;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);

		// A combo box asks for index -1 to draw its current selection, and when that selection is
		// null the default empty rendering is kept.
		if (value == null && index == -1)
			return output;

		// Any other value must be an Integer. If the name lookup throws, the label keeps the text
		// the superclass set.
		int attribute = (Integer) value;
		if (attribute == Attribute.InvalidAttribute) {
			output.setText(invalidAttributeName);
		} else {
			try {
				output.setText(observableGraph.getAttribute(attribute)
						.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return output;

	}

}
