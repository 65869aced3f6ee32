/*
 * Supplies the Layout panel: a GUI-framework view over LayoutGraphView graph views. Its icon is
 * loaded from this bundle's resources, and its component is a DynamicLayoutControllerViewComponent
 * built for this view.
 */
package org.syritro.layout.dynamic.controller;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.syritro.gui.swing.frame.GUIFrameworkObserver;
import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.View;
import org.syritro.layout.dynamic.Activator;
import org.syritro.layout.swing.LayoutGraphView;

public class DynamicLayoutControllerView extends
		GUIFrameworkObserverView<LayoutGraphView> implements View, GUIFrameworkObserver {
	
	public DynamicLayoutControllerView(){
		super();
		this.graphViewClass = LayoutGraphView.class;
	}
	
	public Icon getIcon() {
		// Depends on Activator.start having stored the bundle context; before that,
		// getBundleContext returns null.
		return new ImageIcon(Activator.getBundleContext().getBundle().getResource("images/layout-2x.png"));
	} 
	
	@Override
	public String getPanelName() {
		return "Layout";
	}

	@Override
	public void close() {
	}

	@Override
	protected GUIFrameworkObserverViewComponent<LayoutGraphView> buildComponent() {
		return new DynamicLayoutControllerViewComponent(this);
	}
}
