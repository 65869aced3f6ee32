package org.syritro.test.layout;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.osgi.framework.Version;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLGraphViewHandler;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.defaultbundle.VisibleIndexHandler;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutHandler;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * A graph in the running program with nodes of one type, edges of one type, and the GraphIndex and
 * LAYOUT data (LAYOUT a child of GraphIndex) as the file loaders (025, 031) add them.
 */
final class LayoutFixture {
	final WorkspaceService workspace;
	final WorkspaceGraph graph;
	final ObservableGraph og;
	final int nodeType;
	final int edgeType;
	Layout layout;

	LayoutFixture(String name) throws Exception {
		NativeSparksee.assume();
		Framework.start();
		workspace = Framework.service(WorkspaceService.class);
		graph = workspace.newWorkspaceGraph(name);
		workspace.addWorkspaceGraph(graph);
		og = graph.getObservableGraph();
		nodeType = og.newNodeType("protein");
		edgeType = og.newEdgeType("interaction", false, true);
	}

	long[] nodes(int n) {
		long[] out = new long[n];
		for (int i = 0; i < n; i++) {
			out[i] = og.newNode(nodeType);
		}
		return out;
	}

	long edge(long a, long b) {
		return og.newEdge(edgeType, a, b);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static BundledService handler(String serviceName, String bundle) {
		return new BundledService(serviceName, DataHandler.class.getName(), bundle, new Version(1, 0, 0), Framework.start());
	}

	/**
	 * Adds GraphIndex and LAYOUT for the nodes made so far as one unit of new graph data (so the
	 * automated layout of 048 sees it); all nodes start at the origin.
	 */
	@SuppressWarnings("unchecked")
	Layout layout() {
		GraphIndex index = new GraphIndex();
		index.setObservableGraph(og);
		layout = new Layout();
		DataCollection data = new DataCollection();
		data.addData("GraphIndex",
				new BundledData<GraphIndex>(index, handler(GraphIndexHandler.SERVICE_NAME, "org.syritro.defaultbundle")));
		data.addData("LAYOUT", new BundledData<Layout>(layout, handler(LayoutHandler.SERVICE_NAME, "org.syritro.layout")));
		graph.addUnit(new Unit(data, Collections.singleton(new DataDependency("GraphIndex", "LAYOUT"))));
		return layout;
	}

	/**
	 * Adds the VisibleIndex and the graph view (child of LAYOUT and VisibleIndex) as 025's CX loader
	 * does, shows the view as a tab of the main window and makes it the current view, as a click
	 * into it does.
	 */
	@SuppressWarnings("unchecked")
	OGLGraphView view() throws Exception {
		graph.getDataCollection().addData("VisibleIndex", new BundledData<VisibleIndex>(new VisibleIndex(),
				handler(VisibleIndexHandler.SERVICE_NAME, "org.syritro.defaultbundle")));
		graph.getDependencyCollection().setDataDependency(new DataDependency("GraphIndex", "VisibleIndex"));
		OGLGraphView view = new OGLGraphView();
		graph.getDataCollection().addData("OGLGraphView",
				new BundledData<OGLGraphView>(view, handler(OGLGraphViewHandler.SERVICE_NAME, "org.seltarix.gui.opengl")));
		graph.getDependencyCollection().setDataDependency(new DataDependency("LAYOUT", "OGLGraphView"));
		graph.getDependencyCollection().setDataDependency(new DataDependency("VisibleIndex", "OGLGraphView"));
		SwingFrame frame = Program.frame();
		SwingUtilities.invokeAndWait(() -> {
			frame.addGraphView(graph, view);
			frame.setCurrentView(view);
		});
		return view;
	}

	/** Components {0,1,2}, {3,4}, {5,6,7} and {8} with LAYOUT, all drawn over each other around the origin. */
	long[] components() {
		long[] n = nodes(9);
		edge(n[0], n[1]);
		edge(n[1], n[2]);
		edge(n[3], n[4]);
		edge(n[5], n[6]);
		edge(n[6], n[7]);
		layout();
		float[][] xy = { { 0, 0 }, { 40, 0 }, { 40, 40 }, { 5, 5 }, { 35, 5 }, { 0, 40 }, { 20, 20 }, { 40, 20 }, { 10, 30 } };
		for (int i = 0; i < n.length; i++) {
			at(n[i], xy[i][0], xy[i][1]);
		}
		return n;
	}

	int index(long node) {
		return layout.getGraphIndex().getNodeIndex().getIndex(node);
	}

	void at(long node, float x, float y) {
		layout.setX(index(node), x);
		layout.setY(index(node), y);
	}

	float x(long node) {
		return layout.getX(index(node));
	}

	float y(long node) {
		return layout.getY(index(node));
	}

	float distance(long a, long b) {
		return (float) Math.hypot(x(a) - x(b), y(a) - y(b));
	}

	/** Smallest and largest x and y of the nodes: {minX, minY, maxX, maxY}. */
	float[] box(Collection<Long> nodes) {
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (long n : nodes) {
			b[0] = Math.min(b[0], x(n));
			b[1] = Math.min(b[1], y(n));
			b[2] = Math.max(b[2], x(n));
			b[3] = Math.max(b[3], y(n));
		}
		return b;
	}

	/** Fails if the bounding boxes of two of the components overlap. */
	void assertNoOverlap(Collection<Collection<Long>> components) {
		List<float[]> boxes = new ArrayList<float[]>();
		for (Collection<Long> c : components) {
			boxes.add(box(c));
		}
		for (int i = 0; i < boxes.size(); i++) {
			for (int j = i + 1; j < boxes.size(); j++) {
				float[] a = boxes.get(i), b = boxes.get(j);
				assertTrue("components " + i + " and " + j + " overlap", a[2] < b[0] || b[2] < a[0] || a[3] < b[1] || b[3] < a[1]);
			}
		}
	}

	void close() {
		workspace.removeGraph(graph);
	}
}
