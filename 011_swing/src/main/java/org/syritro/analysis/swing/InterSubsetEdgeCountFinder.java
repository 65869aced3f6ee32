/*
 * Analysis method that, given an ObjectsSelectorView, returns an InterSubsetEdgeCountFinderPanel,
 * which collects the edges between every pair of subsets as soon as it is built. Any other kind of
 * graph view gets an empty label instead. getMenu returns null, so no popup menu is offered.
 */
package org.syritro.analysis.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * InterSubsetEdgeCountFinder allows the user to
 * search for number of edges between subsets. 
 */
public class InterSubsetEdgeCountFinder implements AnalysisMethod
{
	@Override
	public String getInitialTip()
	{
		return "Make a selection in a graph view and then click on the Search icon to find shortest paths.";
	}
	
	@Override
	public Component performAnalysis(GraphView currentGraphView)
	{
		if (currentGraphView instanceof ObjectsSelectorView)
		{
			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView) currentGraphView;
			return new InterSubsetEdgeCountFinderPanel(objectsSelectorView);
		}
		else
		{
			return new JLabel("");
		}
	}
	
	@Override
	public JPopupMenu getMenu(AnalysisViewComponent featureViewComponent)
	{
		return null;
	}
}
