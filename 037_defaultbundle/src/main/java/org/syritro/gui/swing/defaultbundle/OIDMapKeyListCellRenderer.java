/*
 * Renders OIDMapKey entries in lists and combo boxes with a readable name in place of the default
 * text; other values keep the default rendering.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMapKey;

public class OIDMapKeyListCellRenderer extends DefaultListCellRenderer {
	ObservableGraph observableGraph;
	String invalidName;
	
	public OIDMapKeyListCellRenderer(ObservableGraph observableGraph, String invalidAttributeName) {
		this.observableGraph = observableGraph;
		this.invalidName = invalidAttributeName;
	}
	
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,cellHasFocus);
		if(value instanceof OIDMapKey){
			OIDMapKey attribute = (OIDMapKey) value;
			// An invalid key shows invalidName. A key with a real attribute id shows that
			// attribute's name from the graph. Any other key shows its own name.
			if(!attribute.isValid()){
				output.setText(invalidName);
			}else if(attribute.getAttribute() != Attribute.InvalidAttribute){
				try {
					// While the graph is saving or closed, the lookup is skipped and the default
					// text stays.
					if(!observableGraph.isSaving() && !observableGraph.isClosed()){
						output.setText(observableGraph.getAttribute(attribute.getAttribute()).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				output.setText(attribute.getName());
			}
		}
		return output;
	}
}
