/*
 * Observer view that follows GraphView instances and uses the "Selection" panel name and the list
 * icon. Its content is a DEXBerkeleyViewComponent returned from buildComponent, and close does
 * nothing.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.util.Observer;

import javax.swing.Icon;

import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;

public class DEXBerkeleyView extends GUIFrameworkObserverView<GraphView> implements Observer, View {

	public DEXBerkeleyView() {
		// Records GraphView as the view class this observer works with.
		graphViewClass = GraphView.class;
	}

	@Override
	public Icon getIcon() {
		return SwingGUIConstants.LIST_ICON;
	}

	@Override
	public String getPanelName() {
		return "Selection";
	}

	@Override
	protected DEXBerkeleyViewComponent buildComponent() {
		return new DEXBerkeleyViewComponent();
	}

	@Override
	public void close() {
	}
}
