/*
 * Keeps per-node traversal state as parallel arrays (color, predecessor, distance and edge search
 * position) instead of one object per node, registers each array with a node index, and creates an
 * edge index only when asked to.
 */
package org.syritro.graph.traversal;

import org.syritro.defaultbundle.IndexedBooleanArray;
import org.syritro.defaultbundle.IndexedByteArray;
import org.syritro.defaultbundle.IndexedLongArray;
import org.syritro.defaultbundle.OIDEdgeIndex;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.OIDNodeIndex;
import org.syritro.workspace.WorkspaceGraph;

public class NodeTraversalContainer {
    public final OIDIndex nodeIndex = new OIDNodeIndex();
    /**
     * Null when the constructor gets initializeEdges false, so callers must check it before use.
     */
    public final OIDIndex edgeIndex;
    public IndexedByteArray color = new IndexedByteArray(0);
    public IndexedLongArray predecessorNode = new IndexedLongArray(0);
    public IndexedLongArray distanceFromStartNode = new IndexedLongArray(0);
    public IndexedLongArray edgeSearchPosition = new IndexedLongArray(0);
    public IndexedBooleanArray validForTraversal;

    public NodeTraversalContainer(final WorkspaceGraph parentGraph,
        final boolean initializeEdges) {
        // Each array is registered with nodeIndex here, before the container is handed out.
        nodeIndex.addIndexedArray(color);
        nodeIndex.addIndexedArray(predecessorNode);
        nodeIndex.addIndexedArray(distanceFromStartNode);
        nodeIndex.addIndexedArray(edgeSearchPosition);

        if (initializeEdges) {
            edgeIndex = new OIDEdgeIndex();
        } else {
            edgeIndex = null;
        }
    }
}
