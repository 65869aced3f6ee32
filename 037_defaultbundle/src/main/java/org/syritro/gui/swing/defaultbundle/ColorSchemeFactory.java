/*
 * A UnitFactory that also proposes a name, offered as the naming dialog's default.
 */
package org.syritro.gui.swing.defaultbundle;

import org.syritro.graph.data.UnitFactory;

public interface ColorSchemeFactory extends UnitFactory {
	public String suggestName();
}
