package org.syritro.graph.traversal;

import org.syritro.dex.ObservableGraph;

/** The NodeVisitor describes a common implementation pattern for node handling during
 * graph traversal.
 * Implement this pattern to write specific traversal behaviour in visit().
 */
public abstract class NodeVisitor {
    /**
     * Does nothing by default; override to prepare state before traversal from rootNodeOid starts.
     */
    public void initialize(final long rootNodeOid, final ObservableGraph network) {
    }

    public abstract boolean visit(long nodeOid, ObservableGraph network);

    public void visitComplete(final long nodeOid, ObservableGraph network) {
    }
}
