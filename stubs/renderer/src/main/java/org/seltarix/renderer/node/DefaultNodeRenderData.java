// Stand-in for the OpenGL renderer (no registry serves it): per-node render data with node filters.
package org.seltarix.renderer.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.seltarix.renderer.RenderLayer;
import org.syritro.boundobject.ParentObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.OIDNodeIndex;
import org.syritro.graph.data.Data;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Node render data below a graph view. Its arrays follow the node index of the GraphIndex found
 * above its parent; NodeFilter children may override parameters per node. Observers are told when
 * filter values change, so a view can repaint.
 */
public abstract class DefaultNodeRenderData extends RenderLayer implements ParentObject, WorkspaceGraphBoundObject {

	/**
	 * Filter parameter ids for the node fill colour channels (0..1 floats).
	 */
	public static final short RED = 2;
	public static final short GREEN = 3;
	public static final short BLUE = 4;

	protected WorkspaceGraph workspaceGraph;

	protected List<NodeFilter> filters = new ArrayList<NodeFilter>();

	/**
	 * Parameter id to one value per node index, from the last filter that sets it.
	 */
	protected Map<Short, float[]> filterValues = new HashMap<Short, float[]>();

	/**
	 * Sizes and registers the layer's arrays on the node index; called once the index is known.
	 */
	protected abstract void bindNodeIndex(OIDNodeIndex nodeIndex);

	public GraphIndex getGraphIndex() {
		return graphIndex;
	}

	public OIDNodeIndex getNodeIndex() {
		return graphIndex.getNodeIndex();
	}

	@Override
	protected void bindGraphIndex(GraphIndex graphIndex) {
		bindNodeIndex(graphIndex.getNodeIndex());
		updateFilterValues();
	}

	@Override
	public void addChild(String key) {
		Data data = dataCollection.getData(key);
		if (data instanceof NodeFilter && !filters.contains(data)) {
			filters.add((NodeFilter) data);
			updateFilterValues();
		}
	}

	@Override
	public void deleteChild(String key, Data data) {
		if (filters.remove(data)) {
			updateFilterValues();
		}
	}

	/**
	 * A filter changed which objects it covers: the view repaints.
	 */
	public void updateFilterObjects() {
		setChanged();
		notifyObservers();
	}

	/**
	 * A filter changed its values: re-read every filtered node parameter of every filter.
	 */
	public void updateFilterValues() {
		Map<Short, float[]> values = new HashMap<Short, float[]>();
		if (graphIndex != null) {
			int size = graphIndex.getNodeIndex().size();
			for (NodeFilter filter : filters) {
				Set<Short> parameters = filter.getNodeParameterSet();
				if (parameters == null)
					continue;
				for (short parameter : parameters) {
					if (!filter.isFiltered(true, parameter))
						continue;
					float[] parameterValues = new float[size];
					for (int i = 0; i < size; i++) {
						Object value = filter.getParameter(true, parameter, i);
						parameterValues[i] = value instanceof Number ? ((Number) value).floatValue() : Float.NaN;
					}
					values.put(parameter, parameterValues);
				}
			}
		}
		filterValues = values;
		setChanged();
		notifyObservers();
	}

	/**
	 * The filter value of the parameter for the node, or the layer's own value when no filter sets
	 * it.
	 */
	protected float filtered(short parameter, int index, float own) {
		float[] values = filterValues.get(parameter);
		if (values != null && index < values.length && !Float.isNaN(values[index]))
			return values[index];
		return own;
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}
}
