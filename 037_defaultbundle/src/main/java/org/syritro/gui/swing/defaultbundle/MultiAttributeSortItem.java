/*
 * One row of the multi-attribute sort list, showing a key's display name and a minus button. The
 * owning panel listens to that button and uses oidMapKey to find the key to remove. The
 * constructor fails if the display name cannot be found.
 */
package org.syritro.gui.swing.defaultbundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class MultiAttributeSortItem extends JPanel {
	private JLabel attributeName;
	protected JButton minusButton = new JButton("-");
	protected OIDMapKey oidMapKey;

	public MultiAttributeSortItem(OIDMapKey oidMapKey, WorkspaceGraph graph) throws Exception {
		this.oidMapKey = oidMapKey;
		attributeName = new JLabel(OIDMapKey.getDisplayName(oidMapKey,graph));
		add(attributeName);	
		add(minusButton);
	}
}
