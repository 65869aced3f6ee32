/*
 * A graph view that also exposes the Layout it shows.
 */
package org.syritro.layout.swing;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.layout.Layout;

public interface LayoutGraphView extends GraphView {
	Layout getLayout();
}
