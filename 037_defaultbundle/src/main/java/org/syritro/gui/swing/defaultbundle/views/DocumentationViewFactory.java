/*
 * Creates a new DocumentationView on each call, each with its own notes and log panel.
 */
package org.syritro.gui.swing.defaultbundle.views;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class DocumentationViewFactory implements ViewFactory {

	@Override
	public View getView() {
		return new DocumentationView();
	}

}
