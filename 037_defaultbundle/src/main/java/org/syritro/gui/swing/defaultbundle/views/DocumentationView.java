/*
 * Observer view that follows GraphView instances and names itself "Documentation", with the
 * document icon. buildComponent supplies a DocumentationViewComponent holding the notes and log
 * tabs, and close does nothing.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.util.Observer;

import javax.swing.Icon;

import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;

public class DocumentationView extends GUIFrameworkObserverView<GraphView> implements View, Observer {

	protected DocumentationViewComponent panel;

	public DocumentationView() {
		super();
		// Records GraphView as the view class this observer works with.
		graphViewClass = GraphView.class;
	}

	@Override
	public Icon getIcon() {
		return SwingGUIConstants.DOCUMENT;
	}

	@Override
	public String getPanelName() {
		return "Documentation";
	}

	@Override
	public void close() {

	}

	@Override
	protected GUIFrameworkObserverViewComponent<GraphView> buildComponent() {
		return new DocumentationViewComponent();
	}

}
