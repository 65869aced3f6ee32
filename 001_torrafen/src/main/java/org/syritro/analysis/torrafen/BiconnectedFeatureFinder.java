/*
 * Builds a table of biconnected components and of the single nodes that pairs of components share.
 * performAnalysis gets the components through BiconnectedAction.getComponents and intersects every
 * ordered pair of them. The resulting n-by-n matrix and the component list go to BiconnectedPanel
 * inside a scroll pane, and any view that is not an ObjectsSelectorView gets a plain label
 * instead.
 */
package org.syritro.analysis.torrafen;

import java.awt.Component;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.syritro.analysis.swing.AnalysisMethod;
import org.syritro.analysis.swing.AnalysisViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;

public class BiconnectedFeatureFinder implements AnalysisMethod {

	public BiconnectedFeatureFinder() {
	}

	@Override
	public String getInitialTip() {
		return "Click on the Search icon to find the biconnected components and articulation points in the current graph.";
	}

	@Override
	public Component performAnalysis(GraphView currentGraphView) {
		if(currentGraphView instanceof ObjectsSelectorView) { 

			ObjectsSelectorView objectsSelectorView = (ObjectsSelectorView) currentGraphView;
			// Find biconnected components
			List<Set<Long>> components = BiconnectedAction.getComponents(objectsSelectorView.getWorkspaceGraph().getObservableGraph());

			// Find articulation points in components
			Long[][] articulationPoints = new Long[components.size()][];
			// j and k are positions in the component list, so matrix index [j][k] matches the list
			// order that the panel uses for its rows and columns.
			int j = 0;
			for(Set<Long> componentJ : components) {
				int k = 0;
				// Each row has one slot per component, and the diagonal stays null because the j
				// == k case is skipped.
				articulationPoints[j] = new Long[components.size()];
				for(Set<Long> componentK : components) {
					if(j != k) {
						HashSet<Long> tempSet = new HashSet<Long>();
						tempSet.addAll(componentJ);
						tempSet.retainAll(componentK);
						// Example: components {1,2,3} and {3,4} intersect in {3}, so 3 is stored
						// at [j][k], and the pass with the roles swapped stores it at [k][j].
						if(tempSet.size() == 1) {
							Long value = null;
							// The set holds exactly one element here, so this loop just extracts
							// it.
							for(Long t : tempSet) {
								value = t;
							}
							articulationPoints[j][k] = value;
						} else if(tempSet.size() != 0) {
							System.err.println(tempSet.size() + "\t" + tempSet.toString());
						}
					}
					k++;
				}
				j++;
			}

			return new JScrollPane(new BiconnectedPanel(objectsSelectorView, components, articulationPoints));
		}

		return new JLabel("Hodor.");
	}

	@Override
	public JPopupMenu getMenu(AnalysisViewComponent featureViewComponent) {
		// No context menu is offered for this analysis.
		return null;
	}
}
