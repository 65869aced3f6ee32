/*
 * Marks unit factories belonging to graph views, adding no members of its own.
 */
package org.syritro.gui.swing.view;

import org.syritro.graph.data.UnitFactory;

public interface GraphViewFactory extends UnitFactory {
}
