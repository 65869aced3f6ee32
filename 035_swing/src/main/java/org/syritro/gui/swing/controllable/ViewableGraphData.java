/*
 * Graph data that can supply a Swing component to display itself.
 */
package org.syritro.gui.swing.controllable;

import java.awt.Component;

import org.syritro.graph.data.GraphData;

public interface ViewableGraphData extends GraphData {

    public Component getComponent();
}
