/*
 * Declares one call that takes several components, each a list of Long ids, along with a graph, a
 * layout and template nodes.
 */
package org.syritro.layout.template;

import java.util.List;

import org.syritro.layout.Layout;
import org.syritro.workspace.WorkspaceGraph;

public interface MultiTemplateDistributor {
	
	/**
	 * Returns nothing, unlike TemplateDistributor.distribute, so callers get no success flag.
	 */
	public void distribute(List<List<Long>> components, WorkspaceGraph result, Layout layout, List<TemplateNode> currentTemplate);

}
