/*
 * Analyses offered in the analysis view return a result component, an options popup and a
 * placeholder tip.
 */
package org.syritro.analysis.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.syritro.gui.swing.view.GraphView;

public interface AnalysisMethod {
	public Component performAnalysis(GraphView graphView);
	public JPopupMenu getMenu(AnalysisViewComponent viewComponent);
	public String getInitialTip();
}
