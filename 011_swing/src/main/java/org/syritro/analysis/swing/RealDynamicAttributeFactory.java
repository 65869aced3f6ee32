package org.syritro.analysis.swing;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Factory to get the handler of real dynamic attributes.
 */
public interface RealDynamicAttributeFactory {

	/**
	 * Retrieves a real dynamic attribute handler for the given graph.
	 */
	public RealDynamicAttributeHandler getHandler(WorkspaceGraph wg);
}
