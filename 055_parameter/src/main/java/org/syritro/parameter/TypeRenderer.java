/*
 * Renders a TypeDescriptor as a label showing the type's name, looked up in the workspace graph.
 */
package org.syritro.parameter;

import com.sparsity.sparksee.gdb.Type;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.WorkspaceGraph;

public class TypeRenderer implements ItemRenderer {

	static final String GLOBAL_TYPE = "Global Type";

	@Override
	public Component getComponent(WorkspaceGraph graph,
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		Parameter param = (Parameter) value;
		TypeDescriptor descriptor = (TypeDescriptor) param.getValue();
		return new JLabel(getRendererString(graph.getObservableGraph(), descriptor.getType(), descriptor.invalidName));
	}

	/**
	 * The two special ids are checked before the graph lookup. The invalid id shows the
	 * descriptor's invalidName, the global id shows Global Type, and any other id shows the graph
	 * type's name, so og may be null only for those two ids.
	 */
	public static String getRendererString(ObservableGraph og, int type, String invalidName) {
		String s;
		if (type == Type.InvalidType) {
			s = invalidName;
		} else if (type == Type.GlobalType) {
			s = GLOBAL_TYPE;
		} else {
			s = og.getType(type).getName();
		}
		return s;
	}

}
