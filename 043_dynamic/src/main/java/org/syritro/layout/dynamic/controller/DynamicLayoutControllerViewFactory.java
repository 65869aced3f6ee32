/*
 * Creates a new DynamicLayoutControllerView on each getView() call for the view framework.
 */
package org.syritro.layout.dynamic.controller;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

/**
 * Factory that returns a <code>DynamicLayoutControllerView</code>.
 */
public class DynamicLayoutControllerViewFactory implements
		ViewFactory {
	@Override
	public View getView() {
		return new DynamicLayoutControllerView();
	}
}
