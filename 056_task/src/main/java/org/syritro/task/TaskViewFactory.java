/*
 * Hands out a new TaskView on every getView call.
 */
package org.syritro.task;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class TaskViewFactory implements ViewFactory {

	public View getView() {
		return new TaskView();
	}

}
