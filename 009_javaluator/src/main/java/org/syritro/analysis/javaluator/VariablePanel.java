/*
 * One row of the expression dialog: a checkbox that binds a variable name to an OIDMapKey. An
 * invalid key gets an unchecked, disabled box. Otherwise the label reads "name= " followed by the
 * attribute's name from the graph, or by the key's own name when the key has no attribute.
 */
package org.syritro.analysis.javaluator;

import com.sparsity.sparksee.gdb.Attribute;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.syritro.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class VariablePanel extends JPanel {
	String name;
	OIDMapKey oidMapKey;
	OIDMapKeyComboBoxModel oidMapKeyModel;
	JCheckBox checkBox;
	
	public VariablePanel(WorkspaceGraph graph, String name, OIDMapKey oidMapKey){
		this.name = name;
		this.oidMapKey = oidMapKey;
		checkBox = new JCheckBox();
		add(checkBox);
		if(!oidMapKey.isValid()) {
			checkBox.setSelected(false);
			checkBox.setEnabled(false);
		} else if(oidMapKey.getAttribute() != Attribute.InvalidAttribute) {
			try {
				// If the attribute lookup throws, the trace is printed and the checkbox stays
				// without a label.
				checkBox.setText(name+"= "+graph.getObservableGraph().getAttribute(oidMapKey.getAttribute()).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else 
			checkBox.setText(name+"= "+oidMapKey.getName());
	}
}
