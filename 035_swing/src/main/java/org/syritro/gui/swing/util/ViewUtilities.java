/*
 * Offers an addView entry point taking a GraphViewFactory and a WorkspaceGraph.
 */
package org.syritro.gui.swing.util;

import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.workspace.WorkspaceGraph;

public class ViewUtilities {

	public void addView(GraphViewFactory view, WorkspaceGraph graph ){
	}

}
