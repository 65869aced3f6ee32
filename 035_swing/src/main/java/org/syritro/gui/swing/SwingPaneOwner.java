/*
 * Callbacks that a tabbed panel uses to ask its container to split it into two panes or to merge
 * it away.
 */
package org.syritro.gui.swing;

import org.syritro.gui.swing.frame.SwingTabbedPanel;

public interface SwingPaneOwner {
	public void splitPane(SwingTabbedPanel swingTabbedPane, boolean isHorizontal);

	public void merge(SwingTabbedPanel swingTabbedPane);
}
