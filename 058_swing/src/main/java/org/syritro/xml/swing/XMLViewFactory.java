/*
 * Supplies a new XMLView each time the framework asks for a view.
 */
package org.syritro.xml.swing;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class XMLViewFactory implements ViewFactory {

	@Override
	public View getView() {
		return new XMLView();
	}

}
