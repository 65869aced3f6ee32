// Stand-in for the OpenGL renderer (no registry serves it): service type of node filter factories.
package org.seltarix.renderer.node;

import org.syritro.graph.data.ChildUnitFactory;

/**
 * Builds a NodeFilter unit below a node render layer; offered by the graph view's "Add Node
 * Filter..." button.
 */
public interface NodeFilterFactory extends ChildUnitFactory {
}
