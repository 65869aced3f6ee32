package org.syritro.analysis.swing.search;

import java.util.Observer;

import javax.swing.Icon;

import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;

/**
 * Search tab: supplies its icon and name, and builds a SearchViewComponent for the base view.
 */
public class SearchView extends GUIFrameworkObserverView<GraphView> implements Observer,
		View {


	public SearchView() {
		// Sets the graph view class this view works with.
		graphViewClass = GraphView.class;
	}

	/**
	 * Returns the Icon that will be displayed in the tab
	 */
	public Icon getIcon() {
		return SwingGUIConstants.SEARCH;
	}

	/**
	 * Returns the name that will be displayed in the tab
	 */
	public String getPanelName() {
		return "Search";
	}

	
	/**
	 * Nothing to release on close.
	 */
	public void close() {}


	@Override
	protected SearchViewComponent buildComponent() {
		return new SearchViewComponent();
	}
}
