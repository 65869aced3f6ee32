/*
 * Drives the file loaders and savers end to end through Program: it opens CX, zipped Cytoscape
 * session, 2.x XML and SIF samples, then checks counts and attribute values. It also checks what
 * the loaders wrote into the view and into the node and edge render layers, reached through
 * RenderFixture. Every graph opened here goes through open or graphs.add, so the rule holds it. A
 * test that raises a modal dialog starts a RenderFixture.answer thread before the blocking call
 * and joins it afterwards. Save tests reopen the written file and repeat the checks made on the
 * original.
 */
package org.syritro.test.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.renderer.filter.colorscheme.ColorSchemeFilter;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.edge.EdgeAppearance;
import org.seltarix.renderer.label.LabelRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.seltarix.renderer.node.Shape;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Unit;
import org.syritro.layout.Layout;
import org.syritro.mapdb.OIDMap;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/**
 * One test per job of the renderer stand-in's users: open a CX network, save it as CX and open it again (025), open a
 * Cytoscape session picking one of two views (026), open a 2.x XML network (031), add a "Color Scheme Filter" and keep it
 * in a saved graph (002).
 */
public class RenderJobsTest {
	/**
	 * Collects the graphs opened by the tests; add hands the graph back, which lets open return it
	 * in one expression.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	/**
	 * Load failures surface as the exception Program.open throws;
	 * sifWithARowThatCannotLoadFailsToOpen relies on it being an ExecutionException.
	 */
	private WorkspaceGraph open(String service, File file) throws Exception {
		return graphs.add(Program.open(service, file));
	}

	/** Counts, each attribute type, and the cartesian layout in the graph's Layout. */
	private static void assertSampleCx(WorkspaceGraph graph) throws Exception {
		assertEquals(3, Program.count(graph, "node"));
		assertEquals(2, Program.count(graph, "edge"));
		long a = Program.find(graph, "node", "name", "A");
		long b = Program.find(graph, "node", "name", "B");
		long c = Program.find(graph, "node", "name", "C");
		// Boxed comparisons also pin the stored Java type: degree must come back as an Integer,
		// not a Long or Double.
		assertEquals(2, Program.value(graph, b, "degree"));
		// 12345678901 exceeds the int range (2147483647), so this shows a CX long attribute is
		// kept as a Long and not narrowed.
		assertEquals(12345678901L, Program.value(graph, a, "count"));
		assertEquals(0.75, Program.value(graph, b, "score"));
		assertEquals(true, Program.value(graph, a, "hub"));
		assertEquals("kinase", Program.value(graph, c, "kind"));
		ObservableGraph og = graph.getObservableGraph();
		// Weights go into a set because the order in which select returns the edges is not relied
		// on.
		HashSet<Object> weights = new HashSet<Object>();
		for (long edge : og.select(og.findType("edge"))) {
			weights.add(Program.value(graph, edge, "weight"));
		}
		assertEquals(new HashSet<Object>(Arrays.asList(2.5, 0.5)), weights);

		// Layout coordinates are read at the node's GraphIndex position, not at its oid; a delta
		// of 0 demands the exact float.
		Layout layout = RenderFixture.view(graph).getLayout();
		assertEquals(-30f, layout.getX(RenderFixture.nodeIndex(graph, b)), 0f);
		assertEquals(40.5f, layout.getY(RenderFixture.nodeIndex(graph, b)), 0f);
		assertEquals(-5f, layout.getY(RenderFixture.nodeIndex(graph, c)), 0f);
	}

	@Test
	public void openCxNetwork() throws Exception {
		WorkspaceGraph graph = open(RenderFixture.CX, Program.sample("render/sample.cx"));
		assertSampleCx(graph);
		long a = Program.find(graph, "node", "name", "A");
		long b = Program.find(graph, "node", "name", "B");
		ObservableGraph og = graph.getObservableGraph();
		// RenderFixture.edge accepts either direction, so this holds whichever way the loader
		// oriented A–B.
		long ab = RenderFixture.edge(graph, "edge", a, b);
		assertEquals("binds", Program.value(graph, ab, "interaction"));
		// The edge's "id" attribute holds its CX @id, compared as an Integer.
		assertEquals(10, Program.value(graph, ab, "id"));
	}

	/** A CX whose metaData counts fewer nodes than it lists, or gives no count, still opens with every node. */
	@Test
	public void openCxWhoseNodeCountIsSmallOrMissing() throws Exception {
		// The first variant declares one node (with its trailing comma) while two are listed; the
		// second omits elementCount. Both must still give two nodes and the edge.
		for (String count : new String[] { "\"elementCount\":1,", "" }) {
			// A fresh temp file per pass, so each variant opens its own graph.
			File cx = File.createTempFile("count", ".cx");
			cx.deleteOnExit();
			// The nodes aspect names each node with "n", which the checks below read back as
			// "name"; edge @id 3 links node 1 to node 2.
			Files.write(cx.toPath(), ("[{\"metaData\":[{\"name\":\"nodes\"," + count + "\"version\":\"1.0\"}]},"
					+ "{\"nodes\":[{\"@id\":1,\"n\":\"A\"},{\"@id\":2,\"n\":\"B\"}]},"
					+ "{\"edges\":[{\"@id\":3,\"s\":1,\"t\":2}]}]").getBytes(StandardCharsets.US_ASCII));
			WorkspaceGraph graph = open(RenderFixture.CX, cx);
			assertEquals(2, Program.count(graph, "node"));
			// edge returns -1 when no edge links the pair, so >= 0 shows the edge was built
			// between A and B.
			assertTrue(RenderFixture.edge(graph, "edge", Program.find(graph, "node", "name", "A"),
					Program.find(graph, "node", "name", "B")) >= 0);
		}
	}

	@Test
	public void saveCxAndOpenAgain() throws Exception {
		WorkspaceGraph graph = open(RenderFixture.CX, Program.sample("render/sample.cx"));
		// The save service is given the base name "sample" and appends the .cx extension itself.
		File saved = Program.save(RenderFixture.CX_SAVE, graph, "sample");
		assertEquals("sample.cx", saved.getName());
		// The reopened file passes the same checks as the original: types, long values and layout
		// survive a CX round trip.
		assertSampleCx(open(RenderFixture.CX, saved));
	}

	/** File > Open of a SIF file whose second row can't be loaded (an empty target) fails and gives no graph. */
	@Test
	public void sifWithARowThatCannotLoadFailsToOpen() throws Exception {
		File sif = File.createTempFile("broken", ".sif");
		sif.deleteOnExit();
		// Only the second row's target begins with a comma. Rows one and three are ordinary, so
		// the failure must be pinned to row 2.
		Files.write(sif.toPath(), "A\tpp\tB\nC\tpp\t,D\nE\tpp\tF\n".getBytes(StandardCharsets.US_ASCII));
		try {
			open(RenderFixture.SIF, sif);
			fail("opened");
		} catch (ExecutionException e) {
			// The loader's message sits two causes deep inside the ExecutionException; passing it
			// as the assertion message shows it if the check fails.
			assertTrue(e.getCause().getCause().getMessage(), e.getCause().getCause().getMessage().contains("row 2"));
		}
	}

	/** Save As CX of a graph without a graph view, after a CX save of another graph: no positions, the same graph. */
	@Test
	public void saveCxOfGraphWithoutViewAfterAnotherSave() throws Exception {
		// This first save only makes the next CX save follow another one; its file is not
		// reopened.
		Program.save(RenderFixture.CX_SAVE, open(RenderFixture.CX, Program.sample("render/sample.cx")), "sample");
		WorkspaceGraph sif = open(RenderFixture.SIF, Program.sample("data/sample.sif"));
		WorkspaceGraph saved = open(RenderFixture.CX, Program.save(RenderFixture.CX_SAVE, sif, "sif"));
		assertEquals(4, Program.count(saved, "node"));
		// SIF types are "Edge"/"Node" while the CX reload uses "edge"/"node"; the edges, keyed by
		// their end nodes' Tail values, must match.
		assertEquals(Program.edges(sif, "Edge", "Tail"), Program.edges(saved, "edge", "Tail"));
		long bc = RenderFixture.edge(saved, "edge", Program.find(saved, "node", "Tail", "B"), Program.find(saved, "node", "Tail", "C"));
		// The SIF interaction column keeps its attribute name "Type of Connection" through the CX
		// round trip.
		assertEquals("pd", Program.value(saved, bc, "Type of Connection"));
		// A graph without a view is saved without positions, so the reopened graph gets no
		// OGLGraphView.
		assertNull(RenderFixture.view(saved));
	}

	@Test
	public void openCytoscapeSessionPickingAView() throws Exception {
		// Must start before open, which blocks on the modal "Select a view" dialog. The loop does
		// not break, so the last item starting with "Sample detail" is selected. Disposing the
		// dialog lets open continue.
		Thread picker = RenderFixture.answer("Select a view", dialog -> {
			JComboBox<?> views = Ui.find(dialog, JComboBox.class);
			for (int i = 0; i < views.getItemCount(); i++) {
				if (views.getItemAt(i).toString().startsWith("Sample detail")) {
					views.setSelectedIndex(i);
				}
			}
			dialog.dispose();
		});
		WorkspaceGraph graph = open(RenderFixture.CYS, RenderFixture.session());
		// Joining ensures the answering thread has finished before the assertions run.
		picker.join();

		// The graph takes the network's name, not the picked view's title.
		assertEquals("Sample", graph.toString());
		assertEquals(3, Program.count(graph, "node"));
		assertEquals(2, Program.count(graph, "edge"));
		long a = Program.find(graph, "node", "name", "A");
		long b = Program.find(graph, "node", "name", "B");
		long c = Program.find(graph, "node", "name", "C");
		assertEquals(2, Program.value(graph, b, "rank"));
		assertEquals(5.0, Program.value(graph, b, "score"));

		// positions, centre and zoom of the picked view
		OGLGraphView view = RenderFixture.view(graph);
		// Coordinates, zoom and centre come from the picked view's file, so a wrong pick changes
		// these numbers.
		assertEquals(100f, view.getLayout().getX(RenderFixture.nodeIndex(graph, b)), 0f);
		assertEquals(80f, view.getLayout().getY(RenderFixture.nodeIndex(graph, c)), 0f);
		assertEquals(1.5f, view.getZoom(), 0f);
		assertEquals(50f, view.getPosition2D().x(), 0f);

		// the picked view's style "default": continuous colour and size, discrete shape, defaults, one locked colour
		DefaultNodeRenderLayer nodes = RenderFixture.nodes(graph);
		assertArrayEquals(new int[] { 0, 0, 0 }, Program.rgb(graph, a));
		assertArrayEquals(new int[] { 127, 0, 0 }, Program.rgb(graph, b));
		assertArrayEquals(new int[] { 0, 0, 255 }, Program.rgb(graph, c));
		int ia = RenderFixture.nodeIndex(graph, a), ib = RenderFixture.nodeIndex(graph, b), ic = RenderFixture.nodeIndex(graph, c);
		assertEquals(20, nodes.getWidth(ia));
		assertEquals(30, nodes.getHeight(ib));
		assertEquals(40, nodes.getWidth(ic));
		assertEquals(Shape.RECTANGLE.oglShapeIndex, nodes.getShape(ia));
		assertEquals(Shape.DIAMOND.oglShapeIndex, nodes.getShape(ib));
		// A's border is mapped to highlight: visible, width 3 and a full blue highlight channel.
		assertTrue(nodes.isHighlighted(ia));
		assertEquals(3, nodes.getHighlightSize(ia));
		assertEquals(1f, nodes.getbColorHighlight(ia), 0f);
		// The tolerance allows for the float arithmetic behind the stored alpha.
		assertEquals(0.8f, nodes.getAlpha(ib), 1e-6f);

		DefaultEdgeRenderLayer edges = RenderFixture.edges(graph);
		ObservableGraph og = graph.getObservableGraph();
		// Edge render data is indexed by GraphIndex's edge index, separate from the node index.
		int ab = RenderFixture.edgeIndex(graph, RenderFixture.edge(graph, "edge", a, b));
		int bc = RenderFixture.edgeIndex(graph, RenderFixture.edge(graph, "edge", b, c));
		assertEquals(1f, edges.getgColor(ab), 0f);
		assertEquals(0f, edges.getrColor(ab), 0f);
		// Edge channels are stored as fractions of 255, so a red of 128 reads as 128/255; the
		// tolerance covers the division.
		assertEquals(128f / 255f, edges.getrColor(bc), 1e-6f);
		assertEquals(2, edges.getWidth(ab));
		assertEquals(6, edges.getWidth(bc));
	}

	@Test
	public void openVersion2Xml() throws Exception {
		WorkspaceGraph graph = open(RenderFixture.VERSION2, Program.sample("render/sample-v2.xml"));
		assertEquals("Sample Two", graph.toString());
		assertEquals(4, Program.count(graph, "node"));
		assertEquals(2, Program.count(graph, "edge"));
		// Composite edges get their own type, apart from the two plain edges.
		assertEquals(1, Program.count(graph, "composite edge"));
		long a = Program.find(graph, "node", "node.id", "A");
		long b = Program.find(graph, "node", "node.id", "B");
		long c = Program.find(graph, "node", "node.id", "C");
		long s1 = Program.find(graph, "node", "node.id", "S1");
		long ab = RenderFixture.edge(graph, "edge", a, b);
		// S1 is a group whose hierarchy children are A, B and the edge between them, so an edge
		// inside a group is a child too.
		assertEquals(new HashSet<Long>(Arrays.asList(a, b, ab)), graph.getGraphHierarchy().getChildren(s1));

		// value lists: single values become attributes, longer lists stay list data
		assertEquals(2.5, Program.value(graph, b, "Score"));
		assertEquals(3, Program.value(graph, a, "Count"));
		// The two-value Alias list is stored in the OIDMap data "Alias" keyed by oid, not as a
		// graph attribute.
		assertEquals(Arrays.asList("alpha", "first"),
				new ArrayList<Object>((List<?>) ((OIDMap<?>) graph.getDataCollection().getData("Alias")).get(a)));
		assertEquals("yeast two-hybrid", Program.value(graph, ab, "Evidence"));

		// appearance
		int ia = RenderFixture.nodeIndex(graph, a);
		DefaultNodeRenderLayer nodes = RenderFixture.nodes(graph);
		assertArrayEquals(new int[] { 255, 0, 0 }, Program.rgb(graph, a));
		assertEquals(0.8f, nodes.getAlpha(ia), 0f);
		assertEquals(12, nodes.getWidth(ia));
		assertEquals(14, nodes.getHeight(ia));
		assertEquals(Shape.DIAMOND.oglShapeIndex, nodes.getShape(ia));
		assertEquals(Shape.UPTRIANGLE.oglShapeIndex, nodes.getShape(RenderFixture.nodeIndex(graph, c)));
		assertTrue(nodes.isHighlighted(ia));
		assertEquals(2, nodes.getHighlightSize(ia));
		assertEquals(1f, nodes.getbColorHighlight(ia), 0f);
		// Label background alpha lives in the separate "Label Renderer" layer, at the same node
		// index.
		assertEquals(0.5f, ((LabelRenderLayer) graph.getDataCollection().getData("Label Renderer")).getNodeBackgroundAlpha(ia), 0f);
		assertEquals(20f, RenderFixture.view(graph).getLayout().getY(ia), 0f);

		DefaultEdgeRenderLayer edges = RenderFixture.edges(graph);
		int iab = RenderFixture.edgeIndex(graph, ab);
		assertEquals(1f, edges.getgColor(iab), 0f);
		assertEquals(0.5f, edges.getAlpha(iab), 0f);
		assertEquals(3, edges.getWidth(iab));
		// Edge style is stored per edge index as an int code; a quadratic edge carries its control
		// point at slot 1.
		assertEquals(EdgeAppearance.EdgeStyle.QUADRATIC.getValue(), (int) edges.getEdgeStyle().get(iab));
		assertEquals(10f, edges.getControlPoint().get(iab, (byte) 1), 0f);
		long composite = RenderFixture.edge(graph, "composite edge", s1, c);
		// The composite S1–C edge has its own width in the same edge layer as plain edges.
		assertEquals(5, edges.getWidth(RenderFixture.edgeIndex(graph, composite)));

		assertEquals(2f, RenderFixture.view(graph).getZoom(), 0f);
		assertEquals(-2.5f, RenderFixture.view(graph).getPosition2D().y(), 0f);
	}

	@Test
	public void colourSchemeFilterKeptInSavedGraph() throws Exception {
		WorkspaceGraph graph = open(RenderFixture.CX, Program.sample("render/sample.cx"));
		long b = Program.find(graph, "node", "name", "B");
		// B's width is changed before the filter is added; it must still be 25 after the native
		// save and reopen.
		RenderFixture.nodes(graph).setWidth(RenderFixture.nodeIndex(graph, b), 25);

		// the view's "Add Node Filter..." offers the NodeFilterFactory services; "Color Scheme Filter" asks for a scheme,
		// here none (a new one unticked)
		NodeFilterFactory factory = BundledService
				.getBundledService(Framework.start(), NodeFilterFactory.class, "Color Scheme Filter").getServiceFromBundle();
		// Ticks the first check box the dialog holds (the predicate accepts any) and presses
		// Create. getUnit below blocks until this runs.
		Thread create = RenderFixture.answer("New Color Scheme", dialog -> {
			Ui.find(dialog, JCheckBox.class, c -> true).doClick();
			Ui.button(dialog, "Create").doClick();
		});
		// The suggested child name is "Color Scheme Filter", as the children check after addUnit
		// shows.
		Unit unit = factory.getUnit(graph.getDataCollection(), graph.getDependencyCollection(), "Node Renderer",
				factory.suggestChildName());
		create.join();
		// Adding the unit links the filter under "Node Renderer" in the dependency collection.
		graph.addUnit(unit);
		assertEquals(Arrays.asList("Color Scheme Filter"), graph.getDependencyCollection().getChildren("Node Renderer"));
		// The new scheme colours no node, so the filter greys B to 128.
		assertArrayEquals(new int[] { 128, 128, 128 }, Program.rgb(graph, b));

		NativeFileHandler reopen = new NativeFileHandler(Program.saveNative(graph, "filtered"), Program.workspace());
		WorkspaceGraph opened = Program.openNative(reopen);
		// The reopened graph is added to the workspace and to the rule by hand, since it does not
		// pass through open.
		Program.workspace().addWorkspaceGraph(opened);
		graphs.add(opened);
		// No log records means the native handler reported no trouble restoring the units, the
		// filter among them.
		assertTrue(reopen.getLogRecords().isEmpty());
		assertTrue(opened.getDataCollection().getData("Color Scheme Filter") instanceof ColorSchemeFilter);
		assertEquals(Arrays.asList("Color Scheme Filter"), opened.getDependencyCollection().getChildren("Node Renderer"));
		assertArrayEquals(new int[] { 128, 128, 128 }, Program.rgb(opened, b));
		assertEquals(25, RenderFixture.nodes(opened).getWidth(RenderFixture.nodeIndex(opened, b)));
	}
}
