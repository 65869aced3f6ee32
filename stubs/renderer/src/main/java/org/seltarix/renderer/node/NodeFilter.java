// Stand-in for the OpenGL renderer (no registry serves it): the node filter contract.
package org.seltarix.renderer.node;

import java.util.Set;

import org.syritro.gui.swing.controllable.ViewableGraphData;
import org.syritro.gui.swing.defaultbundle.LegendProvider;

/**
 * A child of a DefaultNodeRenderData that supplies per-object values for some render parameters
 * (e.g. DefaultNodeRenderData.RED, GREEN, BLUE), overriding the layer's own values.
 */
public interface NodeFilter extends ViewableGraphData, LegendProvider {

	public Set<Short> getNodeParameterSet();

	public Set<Short> getEdgeParameterSet();

	/**
	 * The value of the parameter for the object at objectIndex of the node (or edge) index, or null.
	 */
	public Object getParameter(boolean isNode, short parameter, int objectIndex);

	public boolean isFiltered(boolean isNode, short parameter);
}
