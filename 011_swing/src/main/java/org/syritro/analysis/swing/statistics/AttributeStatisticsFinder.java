/*
 * An analysis method that builds a fresh attribute statistics panel for the given graph view each
 * time it is performed; it offers no initial tip text and no popup menu.
 */
package org.syritro.analysis.swing.statistics;

import java.awt.Component;

import javax.swing.JPopupMenu;

import org.syritro.analysis.swing.AnalysisMethod;
import org.syritro.analysis.swing.AnalysisViewComponent;
import org.syritro.gui.swing.view.GraphView;

public class AttributeStatisticsFinder implements AnalysisMethod {

    public AttributeStatisticsFinder() {
    }

    @Override
    public String getInitialTip() {
        return "";
    }

    @Override
    public Component performAnalysis(GraphView currentGraphView) {
        return new AttributeStatisticsFinderPanel(currentGraphView);
    }

    @Override
    public JPopupMenu getMenu(AnalysisViewComponent featureViewComponent) {
        return null;
    }
}
