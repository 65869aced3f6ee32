/*
 * Declares one call for a single component of Long ids, along with a graph, a layout and template
 * nodes.
 */
package org.syritro.layout.template;

import java.util.List;

import org.syritro.layout.Layout;
import org.syritro.workspace.WorkspaceGraph;

public interface TemplateDistributor {
	
	/**
	 * The boolean is the only outcome handed back to the caller.
	 */
	public boolean distribute(List<Long> component, WorkspaceGraph result, Layout layout, List<TemplateNode> currentTemplate);

}
