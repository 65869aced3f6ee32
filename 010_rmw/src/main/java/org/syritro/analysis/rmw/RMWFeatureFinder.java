/*
 * Connects the regulator, manager and workhorse classification to the analysis framework.
 * performAnalysis runs RMWFinder over the workspace graph of an ObjectsSelectorView and wraps the
 * result in an RMWPanel. Any other kind of view gets an empty label, and no popup menu is
 * supplied.
 */
package org.syritro.analysis.rmw;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.syritro.analysis.swing.AnalysisMethod;
import org.syritro.analysis.swing.AnalysisViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class RMWFeatureFinder implements AnalysisMethod
{

	@Override
	public String getInitialTip()
	{
		return "Finds regulator, manager, and workhorse nodes in directed graphs.";
	}

	@Override
	public Component performAnalysis(GraphView currentGraphView)
	{
		if (currentGraphView instanceof ObjectsSelectorView)
		{
			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView)currentGraphView;
			RMWResults results = RMWFinder.findRMWResults(objectsSelectorView.getWorkspaceGraph());
			return new RMWPanel(objectsSelectorView, results);
		}

		// A view without selection support gets a blank component instead of results.
		return new JLabel("");
	}
	
	@Override
	public JPopupMenu getMenu(AnalysisViewComponent featureViewComponent)
	{
		return null;
	}

}
