/*
 * Gives a new AnalysisView on every call, for the view service Activator registers.
 */
package org.syritro.analysis.swing;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class AnalysisViewFactory implements ViewFactory {

	@Override
	public View getView() {
		return new AnalysisView();
	}

}
