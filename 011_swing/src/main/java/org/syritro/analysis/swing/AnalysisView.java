/*
 * Dockable panel named Analysis that shows the icon loaded by Activator and builds an
 * AnalysisViewComponent as its content.
 */
package org.syritro.analysis.swing;

import java.util.Observer;

import javax.swing.Icon;

import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;

public class AnalysisView extends GUIFrameworkObserverView<GraphView> implements
		Observer, View {

	public AnalysisView() {
		graphViewClass = GraphView.class;
	}

	@Override
	public Icon getIcon() {
		// Shared static icon; null if Activator.start has not yet loaded it.
		return Activator.PATH_ICON;
	}

	@Override
	public String getPanelName() {
		return "Analysis";
	}

	@Override
	public void close() {

	}

	@Override
	protected AnalysisViewComponent buildComponent() {
		return new AnalysisViewComponent();
	}

}
