package org.syritro.gui.swing.subsetview;

import javax.swing.Icon;

import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;

/**
 * View titled "Subsets" comparing the subsets chosen in its list as Venn regions of the current
 * graph view's graph.
 */
public class SubsetView extends GUIFrameworkObserverView<GraphView> implements View {

	ComparisonController comparisonController = new ComparisonController();

	public SubsetView() {
		graphViewClass = GraphView.class;
	}

	@Override
	public Icon getIcon() {
		return org.syritro.gui.swing.defaultbundle.Activator.SUBSET_MATH_ICON;
	}

	@Override
	public String getPanelName() {
		return "Subsets";
	}

	@Override
	protected GUIFrameworkObserverViewComponent<GraphView> buildComponent() {
		return new SubsetViewComponent(this);
	}

	@Override
	public void close() {
	}
}
