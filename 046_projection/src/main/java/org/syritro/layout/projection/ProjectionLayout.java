/*
 * Moves graph nodes toward positions derived from their attribute values. For each node type in
 * typeSettings, performLayout reads the chosen X and Y attributes of every node of that type. It
 * maps each value linearly with that type's scale and offset, then asks the
 * DynamicLayoutController to apply a force equal to the gap between the target and the node's
 * current position. The controller is set only when addParent names a DynamicLayoutController in
 * the workspace graph's data collection, so setWorkspaceGraph and then addParent must run before a
 * layout pass.
 */
package org.syritro.layout.projection;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;
import org.syritro.workspace.WorkspaceGraph;

public class ProjectionLayout implements DynamicLayout, GraphObserver, ChildObject, WorkspaceGraphBoundObject {
	private WorkspaceGraph graph;
	private DynamicLayoutController controller;

	/**
	 * Keyed by node type id, where Type.GlobalType selects every node; filled by
	 * ProjectionLayoutHandler.loadData and read on every layout pass.
	 */
	protected Map<Integer, TypeSettings> typeSettings = new HashMap<Integer, TypeSettings>();
	
	public void prepareForStart() {
		
	}

	/**
	 * A null attribute value maps to 0, and a data type other than Integer, Double, Long or
	 * Timestamp maps to NaN.
	 */
	private float getProjection(long oid, int attribute, DataType dataType, float scale, float offset) {
		Value value = controller.getWorkspaceGraph().getObservableGraph().getAttribute(oid, attribute);
		if (value.isNull()) {
			return 0;
		}

		if (dataType == DataType.Integer) {
			return getProjection(value.getInteger(), scale, offset);
		}

		if (dataType == DataType.Double) {
			return getProjection(value.getDouble(), scale, offset);
		}

		if (dataType == DataType.Long) {
			return getProjection(value.getLong(), scale, offset);
		}
		
		if (dataType == DataType.Timestamp) {
			return getProjection(value.getTimestamp(), scale, offset);
		}

		return Float.NaN;
	}

	/**
	 * Linear map: a value of 10 with scale 2 and offset 5 gives 25.
	 */
	private float getProjection(Number number, float scale, float offset) {
		return number.floatValue() * scale + offset;
	}

	private void layoutType(int type, TypeSettings settings) throws Exception {
		// Find the types of the attributes
		DataType xDataType = null;
		if (settings.attributeX != Attribute.InvalidAttribute) {
			xDataType = controller.getWorkspaceGraph().getObservableGraph().getAttribute(settings.attributeX).getDataType();
		}
		
		DataType yDataType = null;
		if (settings.attributeY != Attribute.InvalidAttribute) {
			yDataType = controller.getWorkspaceGraph().getObservableGraph().getAttribute(settings.attributeY).getDataType();
		}

		Set<Long> nodes;
		if (type == Type.GlobalType) {
			nodes = controller.getWorkspaceGraph().getObservableGraph().selectNodes();
		} else {
			nodes = controller.getWorkspaceGraph().getObservableGraph().select(type);
		}
		for (Long node : nodes) {
			// The controller stores positions by dense index rather than by object id, so each
			// node id is translated first.
			int index = controller.getGraphIndex().getNodeIndex().getIndex(node);
			
			float x = controller.getX(index);
			float y = controller.getY(index);
			
			// Pull the node toward its projected position on each configured axis
			float forceX = 0;
			float forceY = 0;
			
			if (settings.attributeX != Attribute.InvalidAttribute) {
				float projectionX = getProjection(node, settings.attributeX, xDataType, settings.scaleX, settings.offsetX);
				// The force is the distance to the target: a node at x 20 with target 25 gets
				// forceX 5, while an unconfigured axis keeps a force of 0.
				forceX = projectionX - x;
			}
			if (settings.attributeY != Attribute.InvalidAttribute) {
				float projectionY = getProjection(node, settings.attributeY, yDataType, settings.scaleY, settings.offsetY);
				forceY = projectionY - y;
			}
			
			controller.applyForce(index, forceX, forceY);
		}		
	}

	public void performLayout() {
		for (Map.Entry<Integer, TypeSettings> entry : typeSettings.entrySet()) {
			try {
				// Each type is laid out on its own, so an exception in one type is printed and the
				// remaining types still run.
				layoutType(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void performLayoutRunnable() {
		for (Map.Entry<Integer, TypeSettings> entry : typeSettings.entrySet()) {
			try {
				layoutType(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	final Runnable awtRunnable = new Runnable() {

		@Override
		public void run() {
			performLayoutRunnable();
		}
		
	};

	DataDependencyCollection dataDependencyCollection;

	@Override
	public void update(Observable o, Object arg) {
		System.out.println("ProjectorThread.update(Observable, Object)");
		assert o instanceof ObservableGraph : o.getClass().getName();
		
		if (arg instanceof ObservableGraphEvent) {
		}
	}

	@Override
	public void addParent(String parent) {
		Data data = graph.getDataCollection().getData(parent);
		// Only a DynamicLayoutController parent is taken; any other parent leaves the controller
		// unchanged.
		if (data instanceof DynamicLayoutController) {
			controller = (DynamicLayoutController) data;
		}
	}

	@Override
	public Component getComponent() {
		// Builds a new panel on every call.
		return new ProjectionLayoutPanel(this);
	}

	@Override
	public void deleteParent(String parent, Data parentData) {
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.graph = graph;
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return graph;
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph.getObservableGraph();
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dataDependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}
}
