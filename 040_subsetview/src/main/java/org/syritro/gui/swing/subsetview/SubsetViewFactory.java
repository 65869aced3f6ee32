package org.syritro.gui.swing.subsetview;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class SubsetViewFactory implements ViewFactory {

	@Override
	public View getView() {
		// Each call returns a new view with its own comparison.
		return new SubsetView();
	}

}
