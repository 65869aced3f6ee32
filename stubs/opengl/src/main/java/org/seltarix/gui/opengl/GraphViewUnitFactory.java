// Stand-in for the OpenGL renderer's graph view factory (no registry serves it): builds the plain graph view of a graph.
package org.seltarix.gui.opengl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayerHandler;
import org.seltarix.renderer.label.LabelRenderLayer;
import org.seltarix.renderer.label.LabelRenderLayerHandler;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayerHandler;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.defaultbundle.VisibleIndexHandler;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataDependencyOrder;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutHandler;
import org.syritro.osgi.BundledService;

/**
 * "Graph View" for a graph that has none (a graph made in the program): the same data the file
 * loaders add (GraphIndex, VisibleIndex, LAYOUT, OGLGraphView and its render layers, wired in their
 * order), keeping the index and layout the graph already has. Null when the graph has a graph view.
 */
public class GraphViewUnitFactory implements GraphViewFactory {

	private final BundleContext context;

	public GraphViewUnitFactory(BundleContext context) {
		this.context = context;
	}

	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dependencyCollection, Object... args) {
		if (dataCollection.getData("OGLGraphView") != null) {
			return null;
		}
		DataCollection output = new DataCollection();
		Map<DataDependency, DataDependencyOrder> dependencies = new LinkedHashMap<DataDependency, DataDependencyOrder>();
		add(output, dataCollection, "GraphIndex", new GraphIndex(), GraphIndexHandler.SERVICE_NAME, "org.syritro.defaultbundle");
		add(output, dataCollection, "VisibleIndex", new VisibleIndex(), VisibleIndexHandler.SERVICE_NAME, "org.syritro.defaultbundle");
		depend(dependencies, output, "GraphIndex", "VisibleIndex");
		add(output, dataCollection, "LAYOUT", new Layout(), LayoutHandler.SERVICE_NAME, "org.syritro.layout");
		depend(dependencies, output, "GraphIndex", "LAYOUT");
		add(output, dataCollection, "OGLGraphView", new OGLGraphView(), OGLGraphViewHandler.SERVICE_NAME, "org.seltarix.gui.opengl");
		depend(dependencies, output, "LAYOUT", "OGLGraphView");
		depend(dependencies, output, "VisibleIndex", "OGLGraphView");
		String renderer = "org.seltarix.gui.opengl.renderer";
		add(output, dataCollection, "Label Renderer", new LabelRenderLayer(), LabelRenderLayerHandler.SERVICE_NAME, renderer);
		depend(dependencies, output, "OGLGraphView", "Label Renderer");
		add(output, dataCollection, "Node Renderer", new DefaultNodeRenderLayer(), DefaultNodeRenderLayerHandler.SERVICE_NAME, renderer);
		depend(dependencies, output, "OGLGraphView", "Node Renderer");
		add(output, dataCollection, "Edge Renderer", new DefaultEdgeRenderLayer(), DefaultEdgeRenderLayerHandler.SERVICE_NAME, renderer);
		depend(dependencies, output, "OGLGraphView", "Edge Renderer");
		return new Unit(output, dependencies);
	}

	/** Adds the data under the key unless the graph already holds data there. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void add(DataCollection output, DataCollection existing, String key, Data data, String handler, String bundle) {
		if (existing.getData(key) == null) {
			output.addData(key, new BundledData(data, new BundledService(handler, DataHandler.class.getName(), bundle,
					new Version(1, 0, 0), context)));
		}
	}

	/** Wires the child to its parent only when the child is new. */
	private void depend(Map<DataDependency, DataDependencyOrder> dependencies, DataCollection output, String parent, String child) {
		if (output.getData(child) != null) {
			dependencies.put(new DataDependency(parent, child),
					new DataDependencyOrder(-1, -1, DataDependencyOrder.OrderHint.NONE, DataDependencyOrder.OrderHint.NONE));
		}
	}
}
