/*
 * Adds a single selection to the key list model, kept as an index into the inherited mapKeys, so
 * the model can back a combo box.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.ComboBoxModel;

import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class OIDMapKeyComboBoxModel extends OIDMapKeyListModel implements ComboBoxModel<OIDMapKey> {
	int selectedIndex = 0;
	
	public OIDMapKeyComboBoxModel(WorkspaceGraph graph, boolean global, boolean nullType) {
		super(graph, global, nullType);
	}
	
	@Override
	public void addObjectType(int objectType) {
		super.addObjectType(objectType);
		selectedIndex = 0;
	}
	
	@Override
	public Object getSelectedItem() {
		// The index goes back to 0 if the list has shrunk below it, and an empty list gives null.
		if (selectedIndex >= mapKeys.size())
			selectedIndex = 0;
		if (mapKeys.size() > 0)
			return mapKeys.get(selectedIndex);
		else
			return null;
	}

	@Override
	public void setSelectedItem(Object anItem) {
		for (int i=0; i < mapKeys.size(); i++) {
			// If nothing matches, the selection stays the same; if there are duplicates, the last
			// match wins.
			if (mapKeys.get(i).equals(anItem))
				selectedIndex = i;
		}
	}

}
