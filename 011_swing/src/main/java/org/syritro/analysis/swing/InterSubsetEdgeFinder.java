/*
 * Analysis method that, given an ObjectsSelectorView, returns an InterSubsetEdgeFinderPanel, where
 * the user picks a tail subset and a head subset and sees the edges that join them. Any other kind
 * of graph view gets an empty label instead. getMenu returns null, so no popup menu is offered.
 */
package org.syritro.analysis.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * InterSubsetEdgeFinder allows the user to
 * search for edges between a tail subset and a head subset.
 */
public class InterSubsetEdgeFinder implements AnalysisMethod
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
			return new InterSubsetEdgeFinderPanel(objectsSelectorView);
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
