package org.syritro.parameter;

import com.sparsity.sparksee.gdb.Type;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Render an attribute in the database.
 * 
 *
 */
public class AttributeRenderer implements ItemRenderer {

	public AttributeRenderer() {
	}

	@Override
	public Component getComponent(WorkspaceGraph graph, JTable table,
			Object value, boolean isSelected, int row, int column) {
		Parameter pg = (Parameter) value;
		AttributeDescriptor ad = (AttributeDescriptor) pg.getValue();
		String s = getRendererString(graph.getObservableGraph(), ad
				.getAttribute(), ad.invalidAttributeName);
		return new JLabel(s);
	}

	/**
	 * Returns the renderer string for an attribute.
	 * 
	 * @param og Current workspace.
	 * @param attId Id of attribute.
	 * @param invalid String to be used for invalid attribute id.
	 * @return Renderer string.
	 */
	public static String getRendererString(ObservableGraph og, int attId, String invalid) {

		int typeId;
		try {
			typeId = attId == Type.InvalidType ? Type.InvalidType : og.getAttribute(attId).getTypeId();
			String s = TypeRenderer.getRendererString(og, typeId, "Invalid Type") + ".";
			if (attId == Type.InvalidType) {
				s += invalid;
			} else {
				s += og.getAttribute(attId).getName();
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Rendering Error";
	}
}
