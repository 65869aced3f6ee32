/*
 * Supplies an analysis method whose component is an InterSubsetPathFinderPanel when the current
 * view is an ObjectsSelectorView; any other view gets an empty label, and no popup menu is
 * offered.
 */
package org.syritro.analysis.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class InterSubsetPathFeatureFinder implements AnalysisMethod {
	
	
	@Override
	public Component performAnalysis(GraphView currentGraphView) {
		if (currentGraphView instanceof ObjectsSelectorView) {
			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView) currentGraphView;
			return new InterSubsetPathFinderPanel(objectsSelectorView);
		}
		return new JLabel ("");
	}
	
	@Override
	public String getInitialTip() {
		return "Make a selection in a graph view and then click on the Search icon to find shortest paths.";
	}

	@Override
	public JPopupMenu getMenu(AnalysisViewComponent featureViewComponent) {
		// No menu is provided for this analysis.
		return null;
	}
}
