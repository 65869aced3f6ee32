/*
 * Creates a new DEXBerkeleyView, the selection table view, on each call.
 */
package org.syritro.gui.swing.defaultbundle.views;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class DEXBerkeleyViewFactory implements ViewFactory {

	@Override
	public View getView() {
		return new DEXBerkeleyView();
	}

}
