package org.syritro.gui.swing.view;

import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.graph.data.Data;

/**
 * A graph visualization component.
 * It is always coupled to a WorkspaceGraph
 */

public interface GraphView extends View, org.syritro.graph.data.Data, WorkspaceGraphBoundObject {
}
