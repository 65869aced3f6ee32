/*
 * Check-box menu item that keeps the map entry it stands for, so listeners can read the entry from
 * the event source.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import javax.swing.JCheckBoxMenuItem;

import org.syritro.mapdb.OIDMapEntry;

public class OIDMapMenuItem extends JCheckBoxMenuItem
{

	protected final OIDMapEntry oidMap;
	
	public OIDMapMenuItem(String name, OIDMapEntry oidMap, boolean selected)
	{
		super(name, selected);
		this.oidMap = oidMap;
	}
	
}
