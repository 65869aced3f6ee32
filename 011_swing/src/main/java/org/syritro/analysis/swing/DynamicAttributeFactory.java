/*
 * Builds a Unit that DynamicAttributeMenu adds to the given workspace graph.
 */
package org.syritro.analysis.swing;

import org.syritro.graph.data.Unit;
import org.syritro.workspace.WorkspaceGraph;

public interface DynamicAttributeFactory {
	public Unit getUnit(WorkspaceGraph graph);
}
